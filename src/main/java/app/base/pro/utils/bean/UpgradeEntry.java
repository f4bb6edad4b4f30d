package app.base.pro.utils.bean;

public class UpgradeEntry {
}
