/*
 * Plain holder for one stored file row, filled by the helpers in this package.
 */
package com.q4u.duplicatefilecleanercombined.database;

public final class FileEntry {
    public String filePath;
    public String md5Hash;
    int rowId;

    public String fileName;
}
