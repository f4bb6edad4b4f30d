package base.kit.app.module.caricon.view;

/** Binds the picker's tile views; the vehicle picker keeps one and calls none of its members. */
public class IconViewBinder {
}
