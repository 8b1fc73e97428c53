// Stand-in studio back end: an uploaded file kept on disk and served back at url.
package com.altavio.stubserver;

import java.io.File;

public class StoredFile {
    public final String url;
    public final File path;
    public final String filename;

    StoredFile(String url, File path, String filename) {
        this.url = url;
        this.path = path;
        this.filename = filename;
    }
}
