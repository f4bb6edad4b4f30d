package app.core.pro.activity.upgrade.adapter;

public class SerialPortAdapter {
}
