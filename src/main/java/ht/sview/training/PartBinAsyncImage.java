/*
 * Decodes an image file, whose path is the first argument, on a background thread at reduced
 * resolution. It then stores the bitmap on its part item and, when an image view was given, shows
 * it there.
 */
package ht.sview.training;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 *   用户拆装模式中零件选择BIN的异步加载方式
 */
public class PartBinAsyncImage extends AsyncTask<String, Integer, Bitmap> {
	private ImageView imageView = null;
	private PartBinItem element;
	
    public PartBinAsyncImage(ImageView imageView,PartBinItem element){
    	this.imageView = imageView;
    	this.element = element;
    }
    
	public PartBinAsyncImage(PartBinItem element) {
		this.element = element;
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inSampleSize = 10;
        return BitmapFactory.decodeFile(params[0],options);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The item gets the result even when decoding failed and the result is null; the view is
		// set only for a real bitmap and is then released.
		if (imageView != null
				&& result != null) {
			imageView.setImageBitmap(result);
			element.setMimage(result);
			imageView = null;
		} else {
			element.setMimage(result);
		}
		super.onPostExecute(result);
	}
}
