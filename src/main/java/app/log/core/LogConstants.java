package app.log.core;

import java.nio.charset.Charset;

public class LogConstants {
    /** Charset of the log lines written to files and to the diagnostic log. */
    public static final Charset CHARSET = Charset.forName("UTF-8");
}
