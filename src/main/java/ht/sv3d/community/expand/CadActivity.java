/*
 * Renders the CAD file from the "file" extra into a bitmap and shows it under the title from the
 * "name" extra. A short toast takes the picture's place when the render throws IOException or
 * returns null.
 */
package ht.sv3d.community.expand;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.aec188.minicad.util.CADUtil;
import com.ht.ebuild.R;

import ht.sv3d.community.avtivity.BaseActivity;

import java.io.IOException;

/**
 * Shows a CAD drawing (extra "file", its path) under its name (extra "name"), drawn by the CAD SDK.
 */
public class CadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_cad);
		setOnClick((ViewGroup) findViewById(R.id.main), this, getIntent().getStringExtra("name"));
		DisplayMetrics screen = getResources().getDisplayMetrics();
		Bitmap drawing = null;
		try {
			// Both sizes are the screen width, so the image is square: on a 1080-pixel-wide screen
			// it is 1080 by 1080.
			drawing = CADUtil.toBitmap(getIntent().getStringExtra("file"), screen.widthPixels, screen.widthPixels);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Covers a null result and also the caught IOException, which leaves drawing null.
		if (drawing == null) {
			Toast.makeText(this, R.string.cad_unreadable, Toast.LENGTH_SHORT).show();
		} else {
			((ImageView) findViewById(R.id.cad_view)).setImageBitmap(drawing);
		}
	}
}
