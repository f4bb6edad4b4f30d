package app.core.pro.feature.cloud.bean;

/** A diagnosis session as the cloud lists it. */
public class SessionRecord {
}
