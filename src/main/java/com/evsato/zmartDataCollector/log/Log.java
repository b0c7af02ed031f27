/*
 * Lists the files in the logs folder, relative to the working directory, and returns a named
 * file's text. Each list entry is a map with "name" and "size" in bytes as strings. Reading
 * resolves canonical paths first and refuses any name that lands outside the folder, such as one
 * containing "../".
 */
package com.evsato.zmartDataCollector.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Log {

    public static final String LOGS_FOLDER = "logs/";

    public List getLogList() {
        List files = new ArrayList();
        File folder = new File(LOGS_FOLDER);
        // If the folder is missing, listFiles returns null and this loop throws
        // NullPointerException.
        for (final File file : folder.listFiles()) {
            HashMap<String, String> hashMapFile = new HashMap<>();
            hashMapFile.put("name", file.getName());
            hashMapFile.put("size", Long.toString(file.length()));
            files.add(hashMapFile);
        }
        return files;
    }

    public String getLogContent(String logFileName) {
        try {
            // only files inside the logs folder may be read
            File logFile = new File(LOGS_FOLDER + logFileName);
            // The trailing separator stops a sibling like "logs2/x" from passing the prefix check.
            String folderPath = new File(LOGS_FOLDER).getCanonicalPath() + File.separator;
            if (!logFile.getCanonicalPath().startsWith(folderPath)) {
                throw new IllegalArgumentException("Invalid log file name");
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(LOGS_FOLDER + logFileName))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    // Each line is followed by the platform separator, so the result ends with one
                    // even if the file does not.
                    stringBuilder.append(System.lineSeparator());
                }
                return stringBuilder.toString();
            }
        } catch (Exception ex) {
            // A rejected name and read errors both surface as RuntimeException.
            throw new RuntimeException(ex);
        }
    }

}
