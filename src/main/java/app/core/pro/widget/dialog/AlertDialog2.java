package app.core.pro.widget.dialog;

public class AlertDialog2 {
}
