package com.sap.setup.actionexecutor;

import com.sap.setup.actioncontext.ActionResult;
import com.sap.setup.actioncontext.IActionContext;
import com.sap.setup.actioncontext.Severity;
import com.sap.setup.actionhelper.ActionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class JavaActionExecutor
{
   
   
   // Executes an action and returns the result of the action as a string.
   //
   // Parameters:
   //     contextPointer - This is a pointer (cast into a 64-bit long) to the C++ action context.
   //     srcName        - name of jar file (or directory containing class files) containing the action to execute.
   //                      Can optionally contain other jars/directories.  Must be in standard path format:
   //                         - Delimited by semicolons on Windows.
   //                         - Delimited by colon's on all other platforms.
   //      entryPoint    - Name of the form className.methodName that is the entry point of the action that gets executed.
   //                      This method will be passed a IActionContext and must have the signature:
   //                         public static ActionResult methodName(IActionContext actionContext)
   //
   public static String executeAction(long contextPointer, String srcName, String entryPoint)
   {
      System.out.println("Executing Java action ...");
      System.out.println("  srcName: " + srcName);
      System.out.println("  entryPt: " + entryPoint);
      
      // Created before any parsing so that every failure below can be reported through the C++
      // context.
      IActionContext actionContext = new ActionContextWrapper(contextPointer);
      
      // Create an array of URL's from the srcName:
      // Split srcName into its individual components.  Use standard path format for the current OS.
      String delim = ":";
      // Any ';' selects ';'. Otherwise a drive letter such as "C:\x\a.jar" also selects ';', so
      // its colon is not split. "/a.jar:/b" splits on ':' into two entries.
      if (srcName.contains(";"))
         delim = ";";
      else if (srcName.length() > 1 && srcName.charAt(1) == ':')  // Windows drive letter
         delim = ";";
      
      String[] srcNames = srcName.split(delim);
      URL[] urls = new URL[srcNames.length];
      for (int i=0; i<srcNames.length; i++)
      {
         // URLClassLoader treats a URL ending in '/' as a directory and anything else as a jar, so
         // the suffix decides how each entry is read.
         String name = srcNames[i];
         // Directory names get a trailing slash.
         // Names ending in ".jar" are treated as files, anything else as a directory.
         if (!name.endsWith(".jar") && !name.endsWith("/") && !name.endsWith("\\"))
            name += "/";
         
         try
         {
            File file = new File(name);
            // toURI makes relative names absolute against the working directory.
            urls[i] = file.toURI().toURL();
         }
         catch (MalformedURLException e)
         {
            actionContext.LogMessage(Severity.ERROR, "Invalid source name.  Could not create URL from source: " + name);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
      }
   
      // Create a class loader to load the requested class from the given source jar. It is closed
      // when this call returns, which closes the jar files it opened:
      URLClassLoader classLoader = new URLClassLoader(urls);
      try
      {
         // Load the class and method from the entry point:
         // parse entryPoint into className and methodName:
         int iSep = entryPoint.lastIndexOf('.');
         // lastIndexOf keeps package dots in the class name: "com.x.Act.run" gives class "com.x.Act",
         // method "run". A trailing dot gives an empty method name, which fails at lookup.
         if (iSep < 0)
         {
            String errorMsg = "Invalid entry point: " + entryPoint;
            errorMsg += "\n  Entry point must be of the form className.methodName";
            actionContext.LogMessage(Severity.ERROR, errorMsg);
            return ActionResult.Failed.toString();
         }
      
         String className  = entryPoint.substring(0, iSep);
         String methodName = entryPoint.substring(iSep+1);
      
         Class<?> classToCall = null;
         try
         {
            // The loader delegates to its parent first, so classes already on the application
            // classpath are found before the given sources.
            classToCall = classLoader.loadClass(className);
         }
         catch (ClassNotFoundException e)
         {
            actionContext.LogMessage(Severity.ERROR, "Exception loading class: " + className);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
      
         Method methodToCall = null;
         try
         {
            // Matches only methods declared on this class itself, not inherited ones, whose single
            // parameter is exactly IActionContext. A parameter of a subtype or of Object does not
            // match.
            methodToCall = classToCall.getDeclaredMethod(methodName, IActionContext.class);
         }
         catch (SecurityException e)
         {
            actionContext.LogMessage(Severity.ERROR, "Exception loading method: " + methodName + " from class: " + entryPoint);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
         catch (NoSuchMethodException e)
         {
            // Check if the class has any method by that name.  If it does, we know it
            // has the wrong signature.  If it doesn't, we display the standard error message:
            boolean bWrongSignature = false;
            // Any overload with this name means the method exists but has the wrong parameters, which
            // gives a clearer message than a bare missing-method error.
            Method allMethods[] = classToCall.getDeclaredMethods();
            for (Method oneMethod : allMethods)
            {
               if (methodName.equals(oneMethod.getName()))
               {
                  bWrongSignature = true;
                  break;
               }
            }
         
            if (bWrongSignature)
            {
               actionContext.LogMessage(Severity.ERROR, "Method " + entryPoint + " has incorrect signature.");
               actionContext.LogMessage(Severity.ERROR, "  Need: public static ActionResult " + methodName + "(IActionContext actionContext)");
            }
            else
            {
               actionContext.LogMessage(Severity.ERROR, "Exception loading method: " + methodName + " from class: " + entryPoint);
               actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            }
         
            return ActionResult.Failed.toString();
         }
      
      
         // Verify that the method is "public static":
         int methodPermissions = methodToCall.getModifiers();
         // getDeclaredMethod also returns private and instance methods. Invoking one with a null
         // target would fail, so reject them here.
         if (!Modifier.isPublic(methodPermissions) || !Modifier.isStatic(methodPermissions))
         {
            actionContext.LogMessage(Severity.ERROR, "Entry point must be public and static: " + entryPoint);
            return ActionResult.Failed.toString();
         }
      
         // Verify that the function's return type is ActionResult:
         Class<?> returnType = methodToCall.getReturnType();
         // Identity comparison. It holds only when the action sees the same ActionResult class,
         // loaded through the parent loader.
         if (returnType != ActionResult.class)
         {
            actionContext.LogMessage(Severity.ERROR, "Entry point " + entryPoint + ": return type is: " + returnType.getName() + ", must be: " + ActionResult.class.getName());
            return ActionResult.Failed.toString();
         }
      
      
         // Actually call the method:
         ActionResult actionResult = null;
         try
         {
            actionResult = (ActionResult)methodToCall.invoke(null, actionContext);  // null, since calling (public static) method has no object reference.
         }
         catch (IllegalArgumentException e)
         {
            actionContext.LogMessage(Severity.ERROR, "Exception invoking method: " + methodName + " from class: " + entryPoint);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
         catch (IllegalAccessException e)
         {
            actionContext.LogMessage(Severity.ERROR, "Exception invoking method: " + methodName + " from class: " + entryPoint);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
         catch (InvocationTargetException e)
         {
            // Exceptions thrown inside the action itself arrive here wrapped. The logged stack trace
            // includes the cause.
            actionContext.LogMessage(Severity.ERROR, "Exception invoking method: " + methodName + " from class: " + entryPoint);
            actionContext.LogMessage(Severity.ERROR, ActionHelper.getStackTraceString(e));
            return ActionResult.Failed.toString();
         }
      
      
         // The result goes back to the caller as the enum's string, the same form as Failed on every
         // error path.
         return actionResult.toString();
      }
      finally
      {
         try
         {
            classLoader.close();
         }
         catch (IOException e)
         {
            // A jar that fails to close leaves the result as it is.
         }
      }
   }
   
   
   public static ActionResult doFoo(IActionContext actionContext)
   {
      actionContext.LogMessage(Severity.INFO, "File: " + actionContext.GetArgument("File"));
      return ActionResult.Success;
   }
}
