/*
 * Static logging front end where each message call goes to logcat at debug, error or info level
 * when mIsDebug is set and is appended as a tab-separated, timestamped line to a file when
 * isWriteFile is set. The two flags are checked separately on every call. Calls without a tag use
 * the shared TAG, and the array overloads turn the array into one string before logging it.
 * GetNativeInfos is separate from output: it splits a block of native log text and keeps the
 * entries of one kind.
 */
package ht.svbase.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Thin wrapper over android.util.Log. Logcat output depends on mIsDebug, and file output happens
 * only when isWriteFile is true.
 */
public class Log {

    private static boolean mIsDebug = true;

    private static boolean isWriteFile = false;

    /**
     * The path is resolved once, when the class loads.
     */
    private static String logfile = Environment.getExternalStorageDirectory() + "/SView.log";

    /**
     * Public and mutable; a change applies to every later call that has no tag argument.
     */
    public static String TAG = "SView";

    /**
     * 24-hour timestamp placed at the start of each file line.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each value is followed by two spaces, e.g. {1.0, 2.5} becomes "1.0  2.5  ". A null array
     * throws.
     */
    public static void Debug(float[] array) {
        StringBuilder str = new StringBuilder();
        for (float t : array) {
            str.append(t + "  ");
        }
        Debug(str.toString());
    }

    public static void Debug(String msg) {
        if (mIsDebug) {
            android.util.Log.d(TAG, msg);
        }
        if (isWriteFile) {
            writeLogtoFile("debug", TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        // A null message is swapped for a placeholder so that both logcat and the file get text.
        if (msg == null) {
            msg = "nullMsg";
        }
        if (mIsDebug) {
            android.util.Log.e(tag, msg);
        }
        if (isWriteFile) {
            writeLogtoFile("error", tag, msg);
        }
    }

    public static void Err(Exception err) {
        // Only the exception message is logged, not the stack trace. A null message is replaced
        // with a placeholder, as in e(), since the platform logger throws on null.
        String msg = err.getMessage() != null ? err.getMessage() : "nullMsg";
        if (mIsDebug) {
            android.util.Log.e(TAG, msg);
        }
        if (isWriteFile) {
            writeLogtoFile("error", TAG, msg);
        }
    }

    /**
     * Unlike e(), this overload does no null substitution.
     */
    public static void Err(String err) {
        if (mIsDebug) {
            android.util.Log.e(TAG, err);
        }
        if (isWriteFile) {
            writeLogtoFile("error", TAG, err);
        }
    }

    /**
     * Same two-space format as Debug(float[]); null elements are rendered as "null".
     */
    public static <T> String getArrayString(final T[] array) {
        StringBuilder str = new StringBuilder();
        for (T t : array) {
            str.append(t + "  ");
        }
        return str.toString();
    }

    public static void i(String tag, String msg) {
        if (mIsDebug) {
            android.util.Log.i(tag, msg);
        }
        if (isWriteFile) {
            writeLogtoFile("info", tag, msg);
        }
    }

    public static void Info(String info) {
        if (mIsDebug) {
            android.util.Log.i(TAG, info);
        }
        if (isWriteFile) {
            writeLogtoFile("info", TAG, info);
        }
    }

    public static <T> void Info(final T[] array) {
        Info(getArrayString(array));
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * When the file is over 1,000,000 bytes it is deleted before the append, so the log starts
     * over rather than rotating. The file is opened and closed on every call, and IO errors are
     * printed, not rethrown.
     */
    private static void writeLogtoFile(String logtype, String tag, String text) {
        Date nowtime = new Date();
        String msg = myLogSdf.format(nowtime) + "\t" + logtype + "\t" + tag + "\t" + text;
        try {
            File file = new File(logfile);
            if (file.exists() && file.length() > 1000000) {
                file.delete();
            }
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufWriter = new BufferedWriter(fileWriter);
            bufWriter.write(msg);
            bufWriter.newLine();
            bufWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is split on "--" and only the pieces containing the tag are kept: "INFO:" for type
     * 0 and "ERROR:" for type 1. Any other type keeps "INFO" without the colon. Example: "a INFO:
     * x--b ERROR: y" with type 1 gives ["b ERROR: y"]. Null or empty input gives an empty list.
     */
    public static List<String> GetNativeInfos(String logInfo, int type) {
        String[] tempInfosList = null;
        if (logInfo != null && logInfo.length() > 0) {
            tempInfosList = logInfo.split("--");
        }
        // Arrays.asList gives a fixed-size view; it is only iterated here, and a new list is
        // returned.
        List<String> allinfosList = tempInfosList != null ? Arrays.asList(tempInfosList) : new ArrayList<String>();
        String tag = "INFO";
        switch (type) {
            case 0:
                tag = "INFO:";
                break;
            case 1:
                tag = "ERROR:";
                break;
        }

        List<String> infosList = new ArrayList<String>();
        for (String str : allinfosList) {
            if (str.contains(tag)) {
                infosList.add(str);
            }
        }
        return infosList;
    }

}
