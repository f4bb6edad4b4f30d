package app.ui.dialog;

public class AlertDialogHolder {
}
