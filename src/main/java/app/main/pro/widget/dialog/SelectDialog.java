package app.main.pro.widget.dialog;

/** A selection dialog the vehicle picker keeps; the picker calls none of its members. */
public class SelectDialog {
}
