package app.core.pro.widget.dialog;

/** An information dialog the vehicle picker keeps; the picker calls none of its members. */
public class InfoDialog {
}
