/* Stand-in for the native setup engine: the JNI library javaactionexecutor with the natives of
   ActionContextWrapper, each working on the ActionContext that contextPointer points to. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include "actioncontext.h"

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_sap_setup_actionexecutor_ActionContextWrapper_##name
#define CONTEXT(pointer) ((struct ActionContext *)(intptr_t)(pointer))

// A Java null is printed as "null", as Java prints it.
static const char *getChars(JNIEnv *env, jstring text)
{
   return text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
}

static void releaseChars(JNIEnv *env, jstring text, const char *chars)
{
   if (text)
      (*env)->ReleaseStringUTFChars(env, text, chars);
}

// Prints one line made of two strings, flushed so that it keeps its place among Java's lines.
static void printLine(JNIEnv *env, const char *format, jstring first, jstring second)
{
   const char *firstChars  = getChars(env, first);
   const char *secondChars = getChars(env, second);
   printf(format, firstChars, secondChars);
   fflush(stdout);
   releaseChars(env, first, firstChars);
   releaseChars(env, second, secondChars);
}

NATIVE(void, NativeLogMessage)(JNIEnv *env, jobject self, jlong contextPointer, jstring severity, jstring message)
{
   printLine(env, "%s: %s\n", severity, message);
}

NATIVE(void, NativeSetProperty)(JNIEnv *env, jobject self, jlong contextPointer, jstring name, jstring value)
{
   printLine(env, "property %s=%s\n", name, value);
}

NATIVE(void, NativePercentComplete)(JNIEnv *env, jobject self, jlong contextPointer, jint percentComplete)
{
   printf("progress %d%%\n", (int)percentComplete);
   fflush(stdout);
}

NATIVE(jboolean, NativeIsCanceled)(JNIEnv *env, jobject self, jlong contextPointer)
{
   return CONTEXT(contextPointer)->canceled ? JNI_TRUE : JNI_FALSE;
}

// The value of the argument NAME=VALUE, or null when the context has no argument of that name.
NATIVE(jstring, NativeGetArgument)(JNIEnv *env, jobject self, jlong contextPointer, jstring name)
{
   struct ActionContext *context = CONTEXT(contextPointer);
   const char *nameChars = getChars(env, name);
   size_t nameLength = strlen(nameChars);
   jstring value = NULL;
   for (int i = 0; i < context->argumentCount && !value; i++)
   {
      const char *argument = context->arguments[i];
      if (strncmp(argument, nameChars, nameLength) == 0 && argument[nameLength] == '=')
         value = (*env)->NewStringUTF(env, argument + nameLength + 1);
   }
   releaseChars(env, name, nameChars);
   return value;
}
