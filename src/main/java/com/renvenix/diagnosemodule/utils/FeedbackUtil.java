package com.renvenix.diagnosemodule.utils;

/**
 * The command a menu screen answers the vehicle software on. The session sets it from the menu
 * frame it received; "78" is the menu answer command.
 */
public class FeedbackUtil {
    private static String menuListType = "78";

    public static String getMenuListType() {
        return menuListType;
    }

    public static void setMenuListType(String type) {
        menuListType = type;
    }
}
