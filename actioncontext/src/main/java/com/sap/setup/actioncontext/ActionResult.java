package com.sap.setup.actioncontext;

/**
 * Possible outcomes of an action; Rollback covers both an error and a user cancel.
 */
public enum ActionResult
{

    /// <summary>
    /// The action completed without errors.
    /// </summary>
    Success,

    /// <summary>
    /// The action failed on an non recoverable error.
    /// </summary>
    Failed,

    /// <summary>
    /// The action was instructed to rollback by an error or cancel.
    /// </summary>
    Rollback,

    /// <summary>
    /// Is the Action of an unsupported type.
    /// </summary>
    UnsupportedType
}
