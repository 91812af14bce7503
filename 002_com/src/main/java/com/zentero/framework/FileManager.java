/*
 * Lists the folder once, in the constructor, and keeps files and fileNames index-aligned. Files
 * added or deleted later are not seen.
 */
package com.zentero.framework;

import java.io.File;

/**
 * The regular files of the crash folder, as found when it was made.
 */
public final class FileManager {
    File[] files;
    String[] fileNames;

    /**
     * A missing or empty folder gives empty arrays.
     */
    public FileManager(ErrorLogUtil owner, String dir) {
        // listFiles returns null when dir is missing or is not a folder, so the next line falls
        // back to an empty array.
        File[] found = new File(dir).listFiles(File::isFile);
        files = found == null ? new File[0] : found;
        fileNames = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            fileNames[i] = files[i].getName();
        }
    }
}
