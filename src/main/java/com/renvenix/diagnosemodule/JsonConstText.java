package com.renvenix.diagnosemodule;

/**
 * Bundle keys of the messages exchanged with the diagnostic engine.
 */
public class JsonConstText {
    public static final String Const_Text_Type = "type";
    public static final String Const_Text_Cmd = "cmd";
}
