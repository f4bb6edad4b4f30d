package app.core.pro.ui.upgrade;

public class DataManager {
}
