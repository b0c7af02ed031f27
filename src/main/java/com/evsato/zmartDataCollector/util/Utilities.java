package com.evsato.zmartDataCollector.util;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * Contract for reading a file, deleting Subprocess rows by process or importation, and getting an
 * asynchronous completion future. DefaultUtilities implements it.
 */
public interface Utilities {
  public String readFile(String path) throws IOException;
  public void removeAllSubprocessFromAProcess(String process) throws Exception;
  public void removeAllSubprocessFromAImportation(String process) throws Exception;
  public CompletableFuture<Void> when();
}
