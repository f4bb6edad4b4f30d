package base.kit.app.feature.info;

/** The device-information source the vehicle picker keeps; the picker calls none of its members. */
public class InfoProvider {
}
