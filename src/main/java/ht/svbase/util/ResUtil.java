package ht.svbase.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up resource ids by name. The hand-kept R classes are searched first, so a name gets the
 * fixed id they give it; Resources.getIdentifier is the fallback. 0 means not found.
 */
public class ResUtil {

    private static final String[] R_CLASSES = {"ht.svbase.R", "ht.sview.R", "com.ht.ebuild.R"};

    private static final Map<String, Integer> cache = new ConcurrentHashMap<String, Integer>();

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, "string", name);
    }

    private static int getResId(Context context, String type, String name) {
        if (name == null) {
            return 0;
        }
        String key = type + "/" + name;
        Integer cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        int id = findInRClasses(type, name);
        if (id != 0) {
            cache.put(key, id);
            return id;
        }
        if (context != null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        return id;
    }

    private static int findInRClasses(String type, String name) {
        for (String rClass : R_CLASSES) {
            try {
                Class<?> cls = Class.forName(rClass + "$" + type);
                Field field = cls.getField(name);
                return field.getInt(null);
            } catch (ClassNotFoundException e) {
                // this R class has no resources of that type
            } catch (NoSuchFieldException e) {
                // not declared in this R class
            } catch (IllegalAccessException e) {
                // not a readable constant
            }
        }
        return 0;
    }

    /**
     * A new picture path without extension, named after the current time, in the app's external
     * pictures folder (or its cache folder when there is none). The folder is created.
     */
    public static String getTempPictureFile(Context context) {
        File folder = null;
        if (context != null) {
            folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder == null) {
                folder = context.getCacheDir();
            }
        }
        if (folder == null) {
            folder = new File(System.getProperty("java.io.tmpdir"));
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(folder, "snapshot_" + stamp).getPath();
    }
}
