package top.ellenor.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the maker's core library (not served by any registry): only the members this
 * project calls. run throws the exception with both texts.
 */
public class RException extends RuntimeException {

    private final String title;

    public RException(String title, String message) {
        super(title + ": " + message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static void run(String title, String message) {
        throw new RException(title, message);
    }

    public static String getStackTraceInfo(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
