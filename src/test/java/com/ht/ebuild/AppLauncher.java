package com.ht.ebuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hosts.HostServer;
import ht.sview.api.CoreActivity;

/**
 * Not a test: the start. It starts the app as a device would here, with Robolectric as the host:
 * the application starts (copying the sample model), the viewer opens a model file (the copied
 * sample, or -Dmodel=path), its looper runs, and a PNG of the screen is saved under target/.
 * Its name keeps it out of `mvn test`; run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		SApplication app = (SApplication) RuntimeEnvironment.getApplication();
		String model = System.getProperty("model", new File(app.getRootPath(), "Gearbox.svl").getPath());
		System.out.println("application: " + app.getClass().getName());
		File hosted = new File(app.getCacheDir(), "host/models"); // the cloud tab's model list: the sample
		hosted.mkdirs();
		Files.copy(new File(app.getRootPath(), "Gearbox.svl").toPath(), new File(hosted, "Gearbox.svl").toPath());
		HostServer host = HostServer.start(hosted.getParentFile());

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(model)), app, CoreActivity.class);
		intent.putExtra("name", new File(model).getName());
		intent.putExtra("path", new File(app.getFilesDir(), "font.ttf").getPath());
		intent.putExtra("packagename", app.getPackageName());
		Activity viewer = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

		System.out.println("reached:     " + viewer.getClass().getName() + " on " + model);
		System.out.println("model open:  " + (((CoreActivity) viewer).getSView().getModel() != null));
		save(viewer, new File(System.getProperty("launcher.png", "target/screenshots/viewer.png")));
		host.close();
	}

	static void save(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		png.getAbsoluteFile().getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved:       " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}
}
