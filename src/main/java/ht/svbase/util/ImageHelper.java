/*
 * Static bitmap helpers that convert to and from Base64 PNG text, write bitmaps to files at full
 * quality or shrunk below a size limit, stamp one bitmap onto a copy of another, and build sized
 * thumbnails from image files and video frames. The three resource bitmaps are decoded through the
 * shared static context, so setContext must run before any of the set...Bitmap methods, or
 * getResources is called on null. Video thumbnails are stamped with the bitmap from
 * setVideoMarkBitmap, so that mark must be loaded before getVideoThumbnail runs. All state is held
 * in static fields shared by the whole process.
 */
package ht.svbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * Read only by the three resource setters below; it is not the context that ScanFile takes as
     * a parameter.
     */
    private static Context context = null;

    /**
     * One default Paint with no flags set, reused for every overlay drawn by addMarkToImage.
     */
    private static Paint paint = new Paint();

    /**
     * Mark stamped onto video thumbnails; it stays null until setVideoMarkBitmap runs.
     */
    private static Bitmap videoMarkBitmap = null;

    private static Bitmap bitmapBreBitmap = null;

    private static Bitmap videoBreBitmap = null;

    /**
     * Suffix for saveAsPng file names; each call raises it by one and it is never reset, so the
     * names run test0.png, test1.png and so on.
     */
    private static int fileIndex = 0;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ImageHelper.context = context;
    }

    public static Bitmap getVideoMarkBitmap() {
        return videoMarkBitmap;
    }

    public static void setVideoMarkBitmap(int videoMarkID) {
        // The resource is decoded once, here, and the result is kept; this needs the shared
        // context set first.
        ImageHelper.videoMarkBitmap = BitmapFactory.decodeResource(context.getResources(), videoMarkID);
    }

    public static Bitmap getDefaultBitmapBreBitmap() {
        return bitmapBreBitmap;
    }

    public static void setDefaultBitmapBreBitmap(int bitmapBreBitmapID) {
        ImageHelper.bitmapBreBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapBreBitmapID);
    }

    public static Bitmap getDefaultVideoBreBitmap() {
        return videoBreBitmap;
    }

    public static void setDefaultVideoBreBitmap(int videoBreBitmapID) {
        ImageHelper.videoBreBitmap = BitmapFactory.decodeResource(context.getResources(), videoBreBitmapID);
    }

    /**
     * 通知系统更新Card
     *
     * @param context
     * @param filePath
     */
    public static void ScanFile(Context context, String filePath) {
        if (context != null) {
            try {
                // Null MIME types and a null callback start the scan without waiting for its
                // result; any exception is logged through Log.Err and not rethrown.
                MediaScannerConnection.scanFile(context, new String[]{filePath + File.separator}, null, null);
            } catch (Exception err) {
                Log.Err(err);
            }
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param path
     * @param format
     */
    public static boolean SaveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        boolean isSavesuccess = false;
        // A null bitmap, null path or empty path returns false without touching the disk.
        if (bitmap != null && path != null && path.length() != 0) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // The return value of compress is ignored, so a true result means only that no
                // exception was thrown while writing.
                bitmap.compress(format, 100, fos);
                fos.flush();
                isSavesuccess = true;
            } catch (Exception err) {
                isSavesuccess = false;
                err.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSavesuccess;
    }

    /**
     * 保存时压缩
     *
     * @param bitmap
     * @param path
     * @param format
     * @return
     * @throws IOException
     */
    public static boolean revisionImageSize(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        boolean isSavesuccess = false;
        if (bitmap != null && path != null && path.length() != 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 80 and drops by 10 each round while the output is over 50 KB,
            // using integer division by 1024, so up to 51199 bytes passes. Example: 80 gives 120
            // KB, 70 gives 60 KB, 60 gives 45 KB, and the 60 encoding is written.
            int options = 80;
            bitmap.compress(format, options, baos);
            while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb，大于继续压缩
                baos.reset();// 重置baos即清空baos
                options -= 10;// 每次都减少10
                if (options > 0) {
                    bitmap.compress(format, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                } else {
                    break;
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // Writes whatever encoding was last left in baos by the loop above.
                fos.write(baos.toByteArray());
                fos.flush();
                isSavesuccess = true;
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSavesuccess;
    }

    /**
     * 获取水印图片
     *
     * @param src
     * @param mark
     * @param x
     * @param y
     * @return
     */
    public static Bitmap addMarkToImage(Bitmap src, Bitmap mark, int x, int y) {
        // The mark is drawn with its top-left corner at (x, y) in src pixels. Negative offsets
        // push part of it past the top and left edges. The mark is drawn on a mutable copy.
        Bitmap newBitmap = src.copy(src.getConfig(), true);
        // The canvas draws into the mutable copy, so src itself is never changed.
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(mark, x, y, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;
    }

    /***
     * 把位图转成Base64的字符串
     *
     * @param bitmap
     * @return
     */
    public static String createBase64FromBitmap(Bitmap bitmap) {
        // A null bitmap gives an empty string, not null.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream boStream = new ByteArrayOutputStream();
        // The output is always PNG at quality 100, whatever format the source came from.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, boStream);
        String bitmapBase64 = Base64Helper.encode(boStream.toByteArray());
        try {
            boStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any newline characters in the encoded text are removed, so callers get a single-line
        // string.
        return bitmapBase64.replace("\n", "");
    }

    /***
     * 把Base64的字符串转成 图片
     *
     * @param base64string
     * @return
     */
    public static Bitmap createBitmapFromBase64(String base64string) {
        // Null or empty input returns null without decoding anything.
        if (base64string == null || base64string.length() == 0) {
            return null;
        }
        byte[] buf = Base64Helper.decode(base64string);
        ByteArrayInputStream baisArrayInputStream = new ByteArrayInputStream(buf);
        // decodeStream yields null when the bytes do not form a decodable image, and that null is
        // returned as is.
        Bitmap bitmap = BitmapFactory.decodeStream(baisArrayInputStream);
        try {
            baisArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取视频水印图片
     *
     * @param videoPath
     * @param width
     * @param height
     * @param kind      控制输出位图的分辨率，即缩略图的大小，它的值可以是MediaStore.Images.Thumbnails.MINI_KIND或MediaStore.Images.Thumbnails.MICRO_KIND。如果选择MINI_KIND，输出的位图宽高均不超过512，如果选择MICRO_KIND的话，位图宽高均不超过96。
     * @return
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // A frame is taken at the size class given by kind, then scaled and centre-cropped to
        // width by height; OPTIONS_RECYCLE_INPUT frees the intermediate frame.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // A video that cannot be read gives no frame, and then null is returned.
        if (bitmap != null) {
            // The offsets put the mark 10 px above and to the left of the thumbnail corner, so a
            // 10 px strip of the mark is cut off on the top and on the left.
            bitmap = addMarkToImage(bitmap, getVideoMarkBitmap(), -10, -10);
        }
        return bitmap;
    }

    /**
     * 获取图片缩略图
     *
     * @param imagePath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;

        int beHeight = options.outHeight;
        int beWidth = options.outWidth;
        // The sample size is the smaller of the two integer ratios, so the decoded image stays at
        // least as large as the target on both sides. Example: 4000x3000 to 200x200 gives ratios
        // 20 and 15, so be is 15.
        int beWidthBy = beWidth / width;
        int beHeightBy = beHeight / height;
        int be = (beWidthBy < beHeightBy) ? beWidthBy : beHeightBy;
        // An image smaller than the target on either side gives a ratio of 0; it is clamped to 1
        // so the file is decoded at full size.
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // The sampled image is scaled and centre-cropped to exactly width by height.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private static void saveAsPng(Bitmap bitmap) {
        // Each call writes a new numbered file, built from fileIndex.
        String file = "mnt/sdcard/test" + String.valueOf(fileIndex) + ".png";
        fileIndex++;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
