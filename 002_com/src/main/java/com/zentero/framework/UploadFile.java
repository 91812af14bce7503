/*
 * An immutable pairing of a File with the form name that Uploader gives its part.
 */
package com.zentero.framework;

import java.io.File;

/**
 * A file to upload and the name its part carries.
 */
public final class UploadFile {
    final String name;
    final File file;

    public UploadFile(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
