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
  protected ZmartEntityManager zmartEntityManager;

  @Inject
  public DefaultUtilities(ZmartEntityManager zmartEntityManager) {
    this.zmartEntityManager = zmartEntityManager;
  }

  @Loggable
  @ExceptionLoggable
  public String readFile(String path) throws IOException {
    String file = "";

    try (BufferedReader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
      String line = null;

      while ((line = reader.readLine()) != null) {
        file += line;
      }
    }

    return file;
  }

  @Loggable
  @ExceptionLoggable
  public void removeAllSubprocessFromAProcess(String process) throws Exception {
    if (!process.isEmpty()) {
      List subprocesses = zmartEntityManager.find("from Subprocess where process='"+ escapeQuotes(process) +"'");

      if (!subprocesses.isEmpty()) {
        Iterator<Subprocess> iterator = subprocesses.iterator();
        Subprocess subprocess;

        while (iterator.hasNext()) {
          subprocess = iterator.next();
          zmartEntityManager.removeRow(subprocess);
        }
      }

      Thread.sleep(1000);
    }
  }

  @Loggable
  @ExceptionLoggable
  public void removeAllSubprocessFromAImportation(String process) throws Exception {
    if (!process.isEmpty()) {
      String whereProcess = Subprocess.getImportationIdByProcess(process);
      List subprocesses = zmartEntityManager.find("from Subprocess where importationId = '" + escapeQuotes(whereProcess) + "'");

      if (!subprocesses.isEmpty()) {
        Iterator<Subprocess> iterator = subprocesses.iterator();
        Subprocess subprocess;

        while (iterator.hasNext()) {
          subprocess = iterator.next();
          zmartEntityManager.removeRow(subprocess);
        }
      }

      Thread.sleep(1000);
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
    val = val.replaceAll("\\[\\´\\`\\?!\\@\\#\\$\\%\\¨\\*", "_");
    val = val.replaceAll("\\(\\)\\=\\{\\}\\[\\]\\~\\^\\]", "_");
    val = val.replaceAll("[\\.\\;\\-\\_\\+\\'\\ª\\º\\:\\;\\/]", "_");

    return val;
  }

  // Doubles single quotes so the value stays inside an HQL string literal.
  private static String escapeQuotes(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}
