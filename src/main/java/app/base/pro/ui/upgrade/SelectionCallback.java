package app.base.pro.ui.upgrade;

public interface SelectionCallback {
}
