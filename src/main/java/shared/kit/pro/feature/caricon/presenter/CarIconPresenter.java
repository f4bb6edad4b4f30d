package shared.kit.pro.feature.caricon.presenter;

/** The tile presenter the vehicle picker keeps; the picker calls none of its members. */
public class CarIconPresenter {
}
