package com.sap.setup.actioncontext;

public enum Severity
{
    /**
     * Ordinals follow declaration order, so reordering constants changes any ordinal-based
     * comparison.
     */
    DEBUG,

    /// <summary>
    /// Just informing the user
    /// </summary>
    INFO,

    /// <summary>
    /// Something went unexpected and was recovered from, however this needs to be remembered just in case something happens later
    /// </summary>
    WARNING,

    /// <summary>
    /// This is critical and the user needs to be aware.
    /// </summary>
    ERROR
}
