package com.sap.setup.actionexecutor;

import com.sap.setup.actioncontext.IActionContext;
import com.sap.setup.actioncontext.Severity;

// The purpose of this class is to map between the C++ and Java versions of an
// IActionContext.  An instance of this class has a 64-bit member containing
// a pointer to the C++ ActionContext.
// This class's implementation of each member function is to invoke the matching
// 'native' function and pass in that pointer.
class ActionContextWrapper implements IActionContext
{
   static { System.loadLibrary("javaactionexecutor"); }
   
   // Native methods:
   private native void    NativeLogMessage(long contextPointer, String severity, String message);
   private native String  NativeGetArgument(long contextPointer, String name);
   private native boolean NativeIsCanceled(long contextPointer);
   private native void    NativePercentComplete(long contextPointer, int percentComplete);
   private native void    NativeSetProperty(long contextPointer, String name, String value);
   
   
   /**
    * Only state; passed unchanged to every native call. This class never checks or frees it, so
    * the C++ context must stay valid for as long as the wrapper is used.
    */
   private final long  contextPointer;
   
   
   public ActionContextWrapper(long contextPtr)
   {
      contextPointer = contextPtr;
   }
   
   
   // Methods implementing IActionContext:
   @Override
   public void LogMessage(Severity severity, String message)
   {
      // The native side receives the severity as its toString() text. A null severity throws here,
      // before the native call.
      NativeLogMessage(contextPointer, severity.toString(), message);
   }
   
   @Override
   public String GetArgument(String name)
   {
      return NativeGetArgument(contextPointer, name);
   }
   
   @Override
   public boolean IsCanceled()
   {
      // Queried on every call; no value is cached on the Java side.
      return NativeIsCanceled(contextPointer);
   }
   
   @Override
   public void PercentComplete(int percentComplete)
   {
      NativePercentComplete(contextPointer, percentComplete);
   }
   
   @Override
   public void SetProperty(String name, String value)
   {
      NativeSetProperty(contextPointer, name, value);
   }
   
   
   
}
