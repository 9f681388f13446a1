package com.sap.setup.actioncontext;

/**
 * Services an action uses while running: named arguments, property setting, progress and cancel
 * checks, plus logging inherited from ILogger. PercentComplete expects a value from 0 to 100.
 */
public interface IActionContext extends ILogger
{
    /// <summary>
    /// Get action argument by name
    /// </summary>
    /// <param name="key">Name of the argument to get.</param>
    /// <returns>The value of the requested key</returns>
    String GetArgument(String key);

    /// <summary>
    /// Sets property to the current setting
    /// </summary>
    /// <param name="id">Name of the property</param>
    /// <param name="value">Value of the property</param>
    void SetProperty(String id, String value);

    /// <summary>
    /// Sets the action's percent complete
    /// </summary>
    /// <param name="percentComplete">Value between 0 and 100 that says what the percentage is of the action to complete.</param>
    void PercentComplete(int percentComplete);

    /// <summary>
    /// Is the “Cancel” button in the GUI pushed.
    /// </summary>
    /// <returns>A boolean indicating if the user has cancelled the installation.</returns>
    boolean IsCanceled();
}
