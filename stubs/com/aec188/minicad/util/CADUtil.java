/*
 * Stand-in for the CAD viewer SDK (com.aec188.minicad), which no registry serves; only what the
 * app calls. initAssets copies the app's assets to the SDK's working folder; toBitmap draws a
 * plain picture of a DXF drawing: its LINE and CIRCLE entities, black on white, fitted to the
 * size asked (no layers, text, blocks or DWG).
 */
package com.aec188.minicad.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The CAD SDK's entry points. */
public class CADUtil {

	/** Copies every asset of the app into files/minicad, leaving files already copied. */
	public static void initAssets(Context context) {
		try {
			copy(context.getAssets(), "", new File(context.getFilesDir(), "minicad"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(AssetManager assets, String path, File to) throws IOException {
		String[] names = assets.list(path);
		if (names == null || names.length == 0) {
			if (to.exists()) {
				return;
			}
			to.getParentFile().mkdirs();
			InputStream in = assets.open(path);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return;
		}
		for (String name : names) {
			copy(assets, path.length() == 0 ? name : path + "/" + name, new File(to, name));
		}
	}

	/** The drawing in file, width x height pixels; null when it holds nothing to draw. */
	public static Bitmap toBitmap(String file, int width, int height) throws IOException {
		List<float[]> lines = new ArrayList<float[]>();
		List<float[]> circles = new ArrayList<float[]>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String type = "";
			float[] v = new float[5];
			for (String code; (code = in.readLine()) != null;) {
				String value = in.readLine();
				if (value == null) {
					break;
				}
				int c = Integer.parseInt(code.trim());
				if (c == 0) {
					add(type, v, lines, circles);
					type = value.trim();
					v = new float[5];
				} else {
					// x1 y1 x2 y2 of a line; x y and radius of a circle
					int i = c == 10 ? 0 : c == 20 ? 1 : c == 11 ? 2 : c == 21 ? 3 : c == 40 ? 4 : -1;
					if (i >= 0) {
						v[i] = Float.parseFloat(value.trim());
					}
				}
			}
		} catch (NumberFormatException e) {
			throw new IOException("not a DXF drawing: " + file, e);
		} finally {
			in.close();
		}
		if (lines.isEmpty() && circles.isEmpty()) {
			return null;
		}
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (float[] l : lines) {
			minX = Math.min(minX, Math.min(l[0], l[2]));
			maxX = Math.max(maxX, Math.max(l[0], l[2]));
			minY = Math.min(minY, Math.min(l[1], l[3]));
			maxY = Math.max(maxY, Math.max(l[1], l[3]));
		}
		for (float[] r : circles) {
			minX = Math.min(minX, r[0] - r[4]);
			maxX = Math.max(maxX, r[0] + r[4]);
			minY = Math.min(minY, r[1] - r[4]);
			maxY = Math.max(maxY, r[1] + r[4]);
		}
		float margin = 0.05f * Math.min(width, height);
		float scale = Math.min((width - 2 * margin) / Math.max(maxX - minX, 1e-6f),
				(height - 2 * margin) / Math.max(maxY - minY, 1e-6f));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		// DXF's y axis points up, the picture's down
		canvas.translate(margin, height - margin);
		canvas.scale(scale, -scale);
		canvas.translate(-minX, -minY);
		paint.setStrokeWidth(2 / scale);
		for (float[] l : lines) {
			canvas.drawLine(l[0], l[1], l[2], l[3], paint);
		}
		for (float[] r : circles) {
			canvas.drawCircle(r[0], r[1], r[4], paint);
		}
		return bitmap;
	}

	private static void add(String type, float[] v, List<float[]> lines, List<float[]> circles) {
		if (type.equals("LINE")) {
			lines.add(v);
		} else if (type.equals("CIRCLE")) {
			circles.add(v);
		}
	}
}
