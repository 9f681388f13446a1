/* Stand-in for the native setup engine: the action context that actionhost hands to Java as
   contextPointer, and that the natives of libjavaactionexecutor work on. */
#ifndef ACTIONCONTEXT_H
#define ACTIONCONTEXT_H

struct ActionContext
{
   int    argumentCount;
   char **arguments;    /* the action's arguments, each NAME=VALUE */
   int    canceled;     /* set when the user has pushed Cancel */
};

#endif
