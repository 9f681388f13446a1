/*
 * Declares one logging callback taking a Severity level; IActionContext inherits it.
 */
package com.sap.setup.actioncontext;

public interface ILogger
{
    void LogMessage(Severity severity, String message);
}
