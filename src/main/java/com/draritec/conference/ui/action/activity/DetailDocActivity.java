/*
 * Shows an image read from the file path in the "picPath" extra, full screen, and closes when the
 * close button is tapped. The file is decoded twice: first only for its size, then for its pixels.
 * A wide image is subsampled toward a width of 1080 pixels. Any error while reading or decoding is
 * swallowed and leaves the image view empty. A separate helper computes a power-of-two sample size
 * from decoded bounds and a target width and height.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ht.sview.R;

import java.io.FileInputStream;

public class DetailDocActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_detail);
        try {
            String picPath = getIntent().getStringExtra("picPath");

            ImageView iv = (ImageView) findViewById(R.id.id_pic);

            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight without decoding pixels, so the stream
            // is closed and the file is opened again for the real decode.
            bmpFactoryOptions.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(picPath);
            BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
            in.close();

            // Example: a 4000 px wide file gives 3.70, whose ceiling is 4, so every fourth pixel
            // is kept (about 1000 px wide). Any width up to 1080 gives a ceiling of 1 and leaves
            // the default sample size.
            float widthRatio = (float) bmpFactoryOptions.outWidth / 1080;

            int widthSample = (int) Math.ceil(widthRatio);

            if (widthSample > 1) {
                bmpFactoryOptions.inSampleSize = widthSample;
            }

            // This must be reset, or the second decode would again return only bounds and no
            // bitmap.
            bmpFactoryOptions.inJustDecodeBounds = false;

            in = new FileInputStream(picPath);
            final Bitmap bmp = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
            in.close();

            iv.setImageBitmap(bmp);
        } catch (Exception e) {
        }

        findViewById(R.id.id_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailDocActivity.this.finish();
            }
        });
    }

    /**
     * Doubles the sample size from 1 while half the height and half the width, each divided by it,
     * both stay above the targets. Example: 4000x3000 with a 1000x750 target gives halves of 2000
     * and 1500, both above target at 1, so the size becomes 2; then 2000/2 is not above 1000 and
     * the result is 2. Returns 1 when neither dimension exceeds its target.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 实际宽高的一半
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 采样率按2的倍数增大，直到缩小后的一半宽或高不再大于目标值
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
