/*
 * Turns a throwable into one string holding its full printed stack trace, so error paths can log
 * it as text.
 */
package com.sap.setup.actionhelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ActionHelper
{
    /**
     * The throwable's whole printed stack trace, causes included, as logged on every error path.
     */
    public static String getStackTraceString(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
