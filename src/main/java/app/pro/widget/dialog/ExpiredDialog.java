package app.pro.widget.dialog;

public class ExpiredDialog {
}
