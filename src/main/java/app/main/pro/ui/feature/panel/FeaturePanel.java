package app.main.pro.ui.feature.panel;

/** The feature panel the vehicle picker keeps; the picker calls none of its members. */
public class FeaturePanel {
}
