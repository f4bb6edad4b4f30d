package base.kit.app.ui.dialog;

/** A choice dialog the vehicle picker keeps; the picker calls none of its members. */
public class ChoiceDialog {
}
