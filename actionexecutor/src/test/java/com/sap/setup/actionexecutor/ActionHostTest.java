/*
 * Runs the action host end to end for each case, then checks its exit code and combined output.
 * Exit 0 goes with Result: Success, and exit 1 goes with Rollback or Failed. The class path cases
 * build their entries in a temporary folder, and the rest use the compiled test classes.
 */
package com.sap.setup.actionexecutor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.spi.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the built host stand-in as a process, as the setup engine runs the executor. Its class path
// holds only the two modules' classes, so the sample actions are found through srcName alone.
class ActionHostTest
{
   /**
    * Appending a method name to this gives an entry point of the form class.method.
    */
   private static final String ACTIONS = SampleActions.class.getName() + ".";
   private static final String TEST_CLASSES = new File("target/test-classes").getAbsolutePath();
   
   
   // Returns all that the host printed, after checking its exit code.
   private static String runHost(int expectedExit, String... args) throws Exception
   {
      List<String> command = new ArrayList<>();
      command.add(new File("target/actionhost").getAbsolutePath());
      command.addAll(Arrays.asList(args));
      // Standard error is merged into standard output, so log lines and the result line arrive in
      // one string in the order they were printed.
      Process host = new ProcessBuilder(command).redirectErrorStream(true).start();
      // Reading all the output before waiting keeps the host from blocking on a full pipe.
      String output = new String(host.getInputStream().readAllBytes());
      assertEquals(expectedExit, host.waitFor(), output);
      return output;
   }
   
   @Test
   void sampleActionLogsItsFileArgument() throws Exception
   {
      String output = runHost(0, ".", JavaActionExecutor.class.getName() + ".doFoo", "File=setup.ini");
      assertTrue(output.endsWith("INFO: File: setup.ini\nResult: Success\n"), output);
   }
   
   @Test
   void runsActionFromJarInLaterColonSeparatedEntry(@TempDir Path dir) throws Exception
   {
      String jar = dir.resolve("actions.jar").toString();
      // The -C option enters the test classes folder, so the single entry keeps its package path,
      // and the jar tool returns 0 on success.
      assertEquals(0, ToolProvider.findFirst("jar").orElseThrow().run(System.out, System.err,
         "cf", jar, "-C", TEST_CLASSES, SampleActions.class.getName().replace('.', '/') + ".class"));
      // The first entry does not exist, so the host must go on to the jar after the colon.
      String output = runHost(0, dir.resolve("missing") + ":" + jar, ACTIONS + "useContext", "Name=jar");
      assertTrue(output.contains("property Greeting=Hello jar\n"), output);
   }
   
   @Test
   void runsActionFromClassFolderInLaterSemicolonSeparatedEntry(@TempDir Path dir) throws Exception
   {
      String output = runHost(0, dir + ";" + TEST_CLASSES, ACTIONS + "useContext", "Name=folder");
      assertTrue(output.contains("property Greeting=Hello folder\n"), output);
   }
   
   @Test
   void contextServicesReachTheHost() throws Exception
   {
      // The host does not use Other=x, and the expected tail fixes the order as property,
      // progress, one log line per severity, then the result.
      String output = runHost(0, TEST_CLASSES, ACTIONS + "useContext", "Other=x", "Name=World");
      assertTrue(output.endsWith("property Greeting=Hello World\nprogress 50%\nDEBUG: debug\nINFO: info\n"
         + "WARNING: warning\nERROR: error\nResult: Success\n"), output);
   }
   
   @Test
   void canceledActionRollsBack() throws Exception
   {
      // The --cancel flag comes before the class path and makes IsCanceled true, so useContext
      // returns Rollback and the exit code is 1.
      String output = runHost(1, "--cancel", TEST_CLASSES, ACTIONS + "useContext");
      assertTrue(output.endsWith("Result: Rollback\n"), output);
   }
   
   @Test
   void errorsAreLoggedAndFail() throws Exception
   {
      // Each pair holds an entry point and text the output must contain, and for fails that text
      // is the action's exception shown as a cause.
      String[][] entryPointsAndErrors = {
         { "noDot", "ERROR: Invalid entry point: noDot" },
         { "com.example.Missing.run", "ERROR: Exception loading class: com.example.Missing" },
         { ACTIONS + "missing", "ERROR: Exception loading method: missing" },
         { ACTIONS + "wrongSignature", "ERROR: Method " + ACTIONS + "wrongSignature has incorrect signature." },
         { ACTIONS + "notStatic", "ERROR: Entry point must be public and static: " + ACTIONS + "notStatic" },
         { ACTIONS + "wrongReturn", "return type is: java.lang.String, must be:" },
         { ACTIONS + "fails", "Caused by: java.lang.IllegalStateException: action failed" },
      };
      for (String[] entryPointAndError : entryPointsAndErrors)
      {
         String output = runHost(1, TEST_CLASSES, entryPointAndError[0]);
         assertTrue(output.contains(entryPointAndError[1]) && output.endsWith("Result: Failed\n"), output);
      }
   }
}
