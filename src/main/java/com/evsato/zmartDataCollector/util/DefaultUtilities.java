/*
 * Reads text files, deletes Subprocess rows matched by process or by importation id, normalizes
 * text and offers an empty asynchronous task. Each of the three logged public methods packs
 * itself, its argument and a join point into a closure and hands it to MethodLogger's around
 * advice. The closure's run is what reaches the matching static body. A throw is first passed to
 * myAfterThrowing and then propagates unchanged through rethrow. The join point static parts are
 * built in the static initializer, so they exist before any call.
 */
package com.evsato.zmartDataCollector.util;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.entity.Subprocess;
import com.evsato.zmartDataCollector.model.ZmartEntityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DefaultUtilities implements Utilities {
  /**
   * Used by both deletion bodies to query Subprocess rows and remove them one by one.
   */
  protected ZmartEntityManager zmartEntityManager;
  /**
   * Static parts describing each logged method's execution, filled once by ajc$preClinit and
   * reused for every join point.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;

  static {
    ajc$preClinit();
  }

  @Inject
  public DefaultUtilities(ZmartEntityManager zmartEntityManager) {
    this.zmartEntityManager = zmartEntityManager;
  }

  @Loggable
  @ExceptionLoggable
  public String readFile(String path) throws IOException {
    try {
      // Built per call from the static part so the advice sees this receiver and the path
      // argument.
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, path);
      try {
        // The order matters because the closure reads index 0 as the receiver, 1 as the path and 2
        // as the join point.
        Object[] state = new Object[] {this, path, point};
        return (String) MethodLogger.aspectOf().around(
            new DefaultUtilities$AjcClosure1(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
        // A failure is reported to the advice before being rethrown, so an IOException is logged
        // and still reaches the caller.
        MethodLogger.aspectOf().myAfterThrowing(point, e);
        throw e;
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable leave a method that declares only IOException without being
      // wrapped.
      throw rethrow(thrown);
    }
  }

  @Loggable
  @ExceptionLoggable
  public void removeAllSubprocessFromAProcess(String process) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, process);
      try {
        Object[] state = new Object[] {this, process, point};
        MethodLogger.aspectOf().around(
            new DefaultUtilities$AjcClosure3(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
        MethodLogger.aspectOf().myAfterThrowing(point, e);
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Loggable
  @ExceptionLoggable
  public void removeAllSubprocessFromAImportation(String process) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, process);
      try {
        Object[] state = new Object[] {this, process, point};
        MethodLogger.aspectOf().around(
            new DefaultUtilities$AjcClosure5(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
        MethodLogger.aspectOf().myAfterThrowing(point, e);
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public CompletableFuture<Void> when() {
    // Future that completes once an empty task has run asynchronously.
    return CompletableFuture.runAsync(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * Strips accents, turns spaces and the listed punctuation into underscores and drops exclamation
   * marks. Example: São Paulo! becomes Sao Paulo!, then Sao_Paulo!, then Sao_Paulo. A null input
   * throws.
   */
  public static String removeSpecialCharacters(String val) {
    val = val.replaceAll("[ãâàáä]", "a");
    val = val.replaceAll("[êèéë]", "e");
    val = val.replaceAll("[îìíï]", "i");
    val = val.replaceAll("[õôòóö]", "o");
    val = val.replaceAll("[ûúùü]", "u");
    val = val.replaceAll("[ÃÂÀÁÄ]", "A");
    val = val.replaceAll("[ÊÈÉË]", "E");
    val = val.replaceAll("[ÎÌÍÏ]", "I");
    val = val.replaceAll("[ÕÔÒÓÖ]", "O");
    val = val.replaceAll("[ÛÙÚÜ]", "U");
    val = val.replace('ç', 'c');
    val = val.replace('Ç', 'C');
    val = val.replace('ñ', 'n');
    val = val.replace('Ñ', 'N');

    val = val.replace(' ', '_');
    val = val.replaceAll("!", "");
    val = val.replaceAll("[\\´\\`\\?!\\@\\#\\$\\%\\¨\\*]", "_");
    val = val.replaceAll("[\\(\\)\\=\\{\\}\\[\\]\\~\\^]", "_");
    val = val.replaceAll("[\\.\\;\\-\\_\\+\\'\\ª\\º\\:\\;\\/]", "_");

    return val;
  }

  // Doubles single quotes so the value stays inside an HQL string literal.
  private static String escapeQuotes(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Joins lines with no separator, so a file holding ab and cd on two lines returns abcd, and an
   * empty file returns the empty string. Decoding is UTF-8, and the reader closes even on failure.
   */
  static final String readFile_aroundBody0(DefaultUtilities self, String path, JoinPoint point) {
    try {
      String file = "";

      try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
        String line = null;

        while ((line = reader.readLine()) != null) {
          file += line;
        }
      }

      return file;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static final void removeAllSubprocessFromAProcess_aroundBody2(DefaultUtilities self, String process, JoinPoint point) {
    try {
      // An empty process skips both the query and the pause, and a null process throws from
      // isEmpty.
      if (!process.isEmpty()) {
        // Doubled quotes keep O'Neil inside the literal as 'O''Neil'.
        List subprocesses = self.zmartEntityManager.find("from Subprocess where process='"+ escapeQuotes(process) +"'");

        if (!subprocesses.isEmpty()) {
          Iterator<Subprocess> iterator = subprocesses.iterator();
          Subprocess subprocess;

          while (iterator.hasNext()) {
            subprocess = iterator.next();
            // Each matched row is removed separately, in the order the query returned them.
            self.zmartEntityManager.removeRow(subprocess);
          }
        }

        // The pause runs whether or not any row matched, so every non-empty call takes at least
        // one second, and an interruption is rethrown.
        Thread.sleep(1000);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static final void removeAllSubprocessFromAImportation_aroundBody4(DefaultUtilities self, String process, JoinPoint point) {
    try {
      if (!process.isEmpty()) {
        // Rows are matched by the importation id obtained for the process, so every row with that
        // id is deleted, whatever its process.
        String importationId = Subprocess.getImportationIdByProcess(process);
        List subprocesses = self.zmartEntityManager.find("from Subprocess where importationId = '" + escapeQuotes(importationId) + "'");

        if (!subprocesses.isEmpty()) {
          Iterator<Subprocess> iterator = subprocesses.iterator();
          Subprocess subprocess;

          while (iterator.hasNext()) {
            subprocess = iterator.next();
            self.zmartEntityManager.removeRow(subprocess);
          }
        }

        Thread.sleep(1000);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Runs from the static initializer before any instance exists, so makeJP never receives an unset
   * static part.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("DefaultUtilities.java", DefaultUtilities.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "readFile", "com.evsato.zmartDataCollector.util.DefaultUtilities",
        "java.lang.String", "path", "java.io.IOException", "java.lang.String"), 32);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "removeAllSubprocessFromAProcess", "com.evsato.zmartDataCollector.util.DefaultUtilities",
        "java.lang.String", "process", "java.lang.Exception", "void"), 48);
    ajc$tjp_2 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "removeAllSubprocessFromAImportation", "com.evsato.zmartDataCollector.util.DefaultUtilities",
        "java.lang.String", "process", "java.lang.Exception", "void"), 68);
  }

  // Rethrows any throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked, so the original throwable propagates as is, and the RuntimeException
    // return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
