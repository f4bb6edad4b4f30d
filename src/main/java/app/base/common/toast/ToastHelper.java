package app.base.common.toast;

public class ToastHelper {
}
