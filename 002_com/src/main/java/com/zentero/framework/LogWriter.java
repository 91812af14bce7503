/*
 * Points at one crash-folder file, fixed at construction, and appends to it on each dumpSingleLine
 * call. The stream is opened and closed on every call, so nothing stays open between entries.
 */
package com.zentero.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Appends log entries to one file of the crash folder.
 */
public final class LogWriter {
    private final File file;

    public LogWriter(ErrorLogUtil owner, String dir, String name) {
        file = new File(dir, name);
    }

    /**
     * Appends the line, then one k=v line per extra, creating the folder if needed. Returns false
     * when the file cannot be written.
     */
    public boolean dumpSingleLine(String line, HashMap<?, ?> extras) {
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns false.
        file.getParentFile().mkdirs();
        // The true argument opens the file in append mode, so earlier entries are kept, and UTF-8
        // is fixed rather than taken from the platform default.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
            if (extras != null) {
                // HashMap iteration order is unspecified, so the k=v lines can come out in any
                // order.
                for (Map.Entry<?, ?> entry : extras.entrySet()) {
                    writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
