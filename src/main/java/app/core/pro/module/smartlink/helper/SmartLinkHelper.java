package app.core.pro.module.smartlink.helper;

public class SmartLinkHelper {
}
