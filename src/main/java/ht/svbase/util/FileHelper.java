package ht.svbase.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File and path helpers used by the viewer and the app screens.
 */
public class FileHelper {

    /**
     * Returned by getRealPathFromURI when the uri cannot be turned into a file path.
     */
    public static final String NOTHING = "nothing";

    /**
     * Resolves a file path from a uri: "file" uris and plain paths give their path, "content" uris
     * give the "_data" column of the provider when it has one. Returns "nothing", never null, when
     * no path can be found.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return NOTHING;
        }
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            path = uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme) && context != null) {
            path = queryDataColumn(context, uri);
        }
        if (path == null || path.length() == 0) {
            return NOTHING;
        }
        return path;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e("FileHelper", "getRealPathFromURI: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes a file or a folder with everything in it. Returns true when nothing is left.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return deleteRecursive(file);
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * External storage root followed by sub, e.g. "/examplesoft/Sview/".
     */
    public static String getAppWorkPath(String sub) {
        String root = Environment.getExternalStorageDirectory().getPath();
        return sub == null ? root : root + sub;
    }

    /**
     * Folder part of a path, without a trailing separator ("/" for a file at the root); "" when
     * the path has no folder.
     */
    public static String getDirPath(String path) {
        if (path == null) {
            return "";
        }
        int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (pos < 0) {
            return "";
        }
        return pos == 0 ? path.substring(0, 1) : path.substring(0, pos);
    }

    /**
     * Name part of a path, with its extension.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(pos + 1);
    }

    /**
     * All files under dir, sub folders included. Never null.
     */
    public static List<File> getFiles(String dir) {
        List<File> files = new ArrayList<File>();
        if (dir != null) {
            collectFiles(new File(dir), files);
        }
        return files;
    }

    private static void collectFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Files under dir, searched recursively, whose name equals name (ignoring case). Never null.
     */
    public static List<File> searchFile(String dir, String name) {
        List<File> found = new ArrayList<File>();
        if (dir != null && name != null) {
            for (File file : getFiles(dir)) {
                if (file.getName().equalsIgnoreCase(name)) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /**
     * Copies the app's assets, folders included, into a folder on disk.
     */
    public static class AssetCopyer {
        private final Context context;

        public AssetCopyer(Context context) {
            this.context = context;
        }

        /**
         * Copies every asset into dir, keeping the asset folder layout and overwriting existing
         * files.
         */
        public void copyToDir(File dir) throws IOException {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            copyAssets(context.getAssets(), "", dir);
        }

        private void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
            String[] names = assets.list(assetPath);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String childPath = assetPath.length() == 0 ? name : assetPath + "/" + name;
                String[] sub = assets.list(childPath);
                File out = new File(target, name);
                if (sub != null && sub.length > 0) {
                    if (!out.exists() && !out.mkdirs()) {
                        throw new IOException("Cannot create " + out);
                    }
                    copyAssets(assets, childPath, out);
                } else {
                    copyFile(assets, childPath, out);
                }
            }
        }

        private void copyFile(AssetManager assets, String assetPath, File out) throws IOException {
            InputStream in;
            try {
                in = assets.open(assetPath);
            } catch (IOException e) {
                // An empty asset folder cannot be opened as a file; it is skipped.
                return;
            }
            try {
                // a listing may name a nested asset by its path ("dir/file")
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
