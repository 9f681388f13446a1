/*
 * Holds static actions for the host tests: useContext exercises every context service, and each
 * other method breaks one rule the host checks before or while it runs an entry point.
 */
package com.sap.setup.actionexecutor;

import com.sap.setup.actioncontext.ActionResult;
import com.sap.setup.actioncontext.IActionContext;
import com.sap.setup.actioncontext.Severity;

// Actions that the tests run through the host; the host finds them only through srcName.
public class SampleActions
{
   public static ActionResult useContext(IActionContext actionContext)
   {
      actionContext.SetProperty("Greeting", "Hello " + actionContext.GetArgument("Name"));
      actionContext.PercentComplete(50);
      for (Severity severity : Severity.values())
         actionContext.LogMessage(severity, severity.name().toLowerCase());
      // Returns Rollback when the host was started with --cancel, and Success otherwise.
      return actionContext.IsCanceled() ? ActionResult.Rollback : ActionResult.Success;
   }
   
   public static ActionResult wrongSignature(String text)
   {
      return ActionResult.Success;
   }
   
   public ActionResult notStatic(IActionContext actionContext)
   {
      return ActionResult.Success;
   }
   
   public static String wrongReturn(IActionContext actionContext)
   {
      return "Success";
   }
   
   public static ActionResult fails(IActionContext actionContext)
   {
      throw new IllegalStateException("action failed");
   }
}
