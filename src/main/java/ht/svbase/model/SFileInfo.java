package ht.svbase.model;

import android.net.Uri;

import java.io.File;

/**
 * Path, name and extension of a model file.
 */
public class SFileInfo {

    private final String path;

    public SFileInfo(String path) {
        this.path = path;
    }

    public SFileInfo(Uri uri) {
        this(uri == null ? null : uri.getPath());
    }

    public String getPath() {
        return path;
    }

    /**
     * File name with extension, or "" without a path.
     */
    public String getName() {
        return path == null ? "" : new File(path).getName();
    }

    /**
     * Lower-case extension without the dot, or "" when there is none.
     */
    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public boolean exists() {
        return path != null && new File(path).isFile();
    }
}
