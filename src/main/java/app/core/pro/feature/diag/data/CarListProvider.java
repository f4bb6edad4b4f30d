package app.core.pro.feature.diag.data;

/** The car-list source the vehicle picker keeps; the picker calls none of its members. */
public class CarListProvider {
}
