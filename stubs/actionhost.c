/* Stand-in for the native setup engine: makes an action context from its arguments, starts a JVM
   and runs one Java action through JavaActionExecutor.executeAction, as the engine would.
   Usage: actionhost [--cancel] SRCNAME ENTRYPOINT [NAME=VALUE ...]
   HOST_CLASS_PATH and HOST_LIBRARY_PATH are set by the build. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include "actioncontext.h"

int main(int argc, char **argv)
{
   struct ActionContext context = { 0 };
   int first = 1;
   if (argc > 1 && strcmp(argv[1], "--cancel") == 0)
   {
      context.canceled = 1;
      first = 2;
   }
   if (argc < first + 2)
   {
      fprintf(stderr, "Usage: actionhost [--cancel] SRCNAME ENTRYPOINT [NAME=VALUE ...]\n");
      return 2;
   }
   context.arguments = argv + first + 2;
   context.argumentCount = argc - first - 2;

   JavaVMOption options[2];
   options[0].optionString = "-Djava.class.path=" HOST_CLASS_PATH;
   options[1].optionString = "-Djava.library.path=" HOST_LIBRARY_PATH;
   JavaVMInitArgs vmArgs = { JNI_VERSION_1_8, 2, options, JNI_FALSE };
   JavaVM *vm;
   JNIEnv *env;
   if (JNI_CreateJavaVM(&vm, (void **)&env, &vmArgs) != JNI_OK)
   {
      fprintf(stderr, "Could not start the JVM\n");
      return 1;
   }

   jclass executor = (*env)->FindClass(env, "com/sap/setup/actionexecutor/JavaActionExecutor");
   jmethodID executeAction = executor ? (*env)->GetStaticMethodID(env, executor, "executeAction",
      "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/String;") : NULL;
   jstring result = executeAction ? (*env)->CallStaticObjectMethod(env, executor, executeAction,
      (jlong)(intptr_t)&context, (*env)->NewStringUTF(env, argv[first]),
      (*env)->NewStringUTF(env, argv[first + 1])) : NULL;
   if ((*env)->ExceptionCheck(env))
   {
      (*env)->ExceptionDescribe(env);
      return 1;
   }

   const char *resultChars = (*env)->GetStringUTFChars(env, result, NULL);
   printf("Result: %s\n", resultChars);
   return strcmp(resultChars, "Success") == 0 ? 0 : 1;
}
