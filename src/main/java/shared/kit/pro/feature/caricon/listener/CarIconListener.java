package shared.kit.pro.feature.caricon.listener;

/** A listener of the picker's tiles that the vehicle picker keeps; the picker calls none of its members. */
public interface CarIconListener {
}
