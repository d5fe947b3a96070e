package ht.svbase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Starts system screens: the browser and the share chooser.
 */
public class IntentHelper {

    /**
     * Opens url in a browser; "http://" is added when the url has no scheme. Returns false when no
     * app can show it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null || url.trim().length() == 0) {
            return false;
        }
        String address = url.trim();
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        return start(context, intent);
    }

    /**
     * Shares a file through ACTION_SEND, typed by its extension. Returns false when the file does
     * not exist or nothing can receive it.
     */
    public static boolean sendFile(Context context, String filePath) {
        if (context == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, Intent.createChooser(intent, file.getName()));
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot + 1).toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("IntentHelper", "No activity for " + intent);
        } catch (RuntimeException e) {
            // e.g. a file:// uri refused by the platform's strict mode.
            Log.e("IntentHelper", "Cannot start " + intent + ": " + e);
        }
        return false;
    }
}
