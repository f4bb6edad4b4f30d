package app.core.pro.activity.caricon.loader;

/** The tile loader the vehicle picker keeps; the picker calls none of its members. */
public class CarIconLoader {
}
