package app.pro.widget.dialog;

public class TipCheckDialog {
}
