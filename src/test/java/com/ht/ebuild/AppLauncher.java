package com.ht.ebuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hosts.HostServer;
import ht.sv3d.community.expand.LoginActivity;
import ht.sv3d.community.guide.GuideActivity;

/**
 * Not a test: the start. It starts the app as a device would here, with Robolectric as the host
 * and the replacement server (stubs/hosts) running: the manifest's launcher opens, and each screen
 * reached is followed (the guide to its last page's button, the login with -Duser/-Dpassword,
 * demo/demo by default, the user the server accepts), a PNG of each saved under
 * target/screenshots and printed. Its name keeps it out of `mvn test`; run it with
 * `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String user = System.getProperty("user", "demo");
		String password = System.getProperty("password", "demo");
		File root = new File("target/hosts");
		welcomePicture(new File(root, "file/welcome.jpg"));
		new File(root, "models").mkdirs(); // the cloud tab's model list: the sample
		Files.copy(new File(SApplication.getCurrent().getRootPath(), "Gearbox.svl").toPath(),
				new File(root, "models/Gearbox.svl").toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (HostServer server = HostServer.start(root, Collections.singletonMap(user, password))) {
			Context app = RuntimeEnvironment.getApplication();
			System.out.println("application: " + app.getClass().getName());
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			for (int step = 1; intent != null; step++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity screen = Robolectric.buildActivity(type, intent).setup().get();
				run(1000);
				System.out.println("reached:     " + type.getName());
				save(screen, new File("target/screenshots/" + step + "-" + type.getSimpleName() + ".png"));
				if (screen instanceof GuideActivity) {
					ViewPager pager = screen.findViewById(ht.sview.R.id.viewpager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					run(100);
					pager.findViewById(ht.sview.R.id.iv_start_sview).performClick();
				} else if (screen instanceof LoginActivity) {
					((EditText) screen.findViewById(R.id.usernameText)).setText(user);
					((EditText) screen.findViewById(R.id.passwordText)).setText(password);
					screen.findViewById(R.id.tv_login).performClick();
				}
				intent = null;
				for (int i = 0; i < 100 && intent == null; i++) {
					run(100);
					intent = shadowOf(screen).getNextStartedActivity();
				}
			}
		}
	}

	/** Runs the main looper for ms of its time, letting the app's background requests answer. */
	static void run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The splash picture the server hands out: a blue gradient. */
	static void welcomePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0x1E, 0x88, 0xE5), 0, 800, new Color(0xE3, 0xEA, 0xF5)));
		g.fillRect(0, 0, 480, 800);
		g.dispose();
		ImageIO.write(image, "png", file);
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
