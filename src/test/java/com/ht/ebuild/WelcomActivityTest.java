/*
 * Tests the launcher splash under Robolectric against the local replacement server, which is
 * started fresh over a temporary folder for each test. waitFor runs the main looper until a
 * condition holds, because background requests post their answers to it; other tests also use it.
 * nextStarted waits for the next activity start. The tests write the "userinfo" preferences to set
 * up auto login, advance the looper two seconds past the splash, and check which screen it starts.
 * Some tests change http.proxyPort to send the app's requests to a closed port or to a local test
 * HTTP server.
 */
package com.ht.ebuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import hosts.HostServer;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.expand.LoginActivity;
import ht.sv3d.community.expand.ProjectActivity;
import ht.sv3d.community.guide.GuideActivity;
import ht.sv3d.community.items.SerializableJson;
import ht.svbase.util.SDCardHelper;

/** The launcher: the splash, its picture and font, and where it goes on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HostServer server;

	@Before
	public void startServer() throws IOException {
		// The image loader is a singleton whose caches outlive a test, so they are cleared to make
		// each test fetch the welcome picture from its own server.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// Each test gets an empty server root, so no welcome picture exists until putPicture adds
		// one.
		server = startShellServer(folder.getRoot());
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** The replacement server with the user ann (password secret). */
	public static HostServer startShellServer(File root) throws IOException {
		return HostServer.start(root, Collections.singletonMap("ann", "secret"));
	}

	/** A 64x32 welcome picture on the server. */
	static void putPicture(File root) throws IOException {
		new File(root, "file").mkdirs();
		// PNG data under the name file/welcome.jpg. Its 64 px width tells it apart from the
		// bundled 48 px placeholder.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", new File(root, "file/welcome.jpg"));
	}

	/** Runs the main looper until done holds (background requests post their answers to it). */
	public static void waitFor(BooleanSupplier done) {
		// Runs at most 1000 rounds of 10 ms looper time plus 5 ms real sleep, about 10 s of looper
		// time. The sleep gives background threads time to post their answers.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Fails with "timed out" when the condition still does not hold after the last round.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next screen activity starts, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued, so the get that follows takes the same one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The app as a device starts it: the manifest's launcher, after its 2 s splash. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher is WelcomActivity before building it.
		assertEquals(WelcomActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomActivity.class, intent).setup().get();
	}

	static String pref(String key) {
		return SharedPreferencesUtil.readspf("userinfo", key, RuntimeEnvironment.getApplication()).getValue();
	}

	static void setPref(String key, String value) {
		SharedPreferencesUtil.writespf("userinfo", key, value, RuntimeEnvironment.getApplication());
	}

	static String readspf(String file) {
		// Reads the key named like the file from that preferences file, as with OpenTimes.
		return SharedPreferencesUtil.readspf(file, file, RuntimeEnvironment.getApplication()).getValue();
	}

	static int pictureWidth(Drawable background) {
		// Gives -1 for a null or non-bitmap background, so a comparison with a real width fails.
		return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getWidth() : -1;
	}

	@Test
	public void splashShowsThePictureOnceFetchedCopiesTheFontAndRoutesFirstRunToTheGuide() throws Exception {
		Activity splash = launch();
		ImageView picture = splash.findViewById(R.id.imageview);
		// OpenTimes becomes non-empty once the picture request finishes. With no picture on the
		// server it reads "faild", and the 48 px placeholder stays.
		waitFor(() -> !readspf("OpenTimes").equals(""));
		assertEquals("faild", readspf("OpenTimes"));
		assertEquals("the bundled placeholder", 48, pictureWidth(picture.getBackground()));
		// Two seconds of looper time run out the splash delay; a first run goes to the guide.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(GuideActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		File font = new File(SDCardHelper.getSDRootDir() + "/hoteamsoft/SView/FontsHT_bold.ttf");
		assertFalse("the first run copies no font", font.exists());

		// With the picture now on the server, the second launch shows the 64 px picture and
		// records "sucess". It then goes to the login with 1000 in its "bundle" extra and copies
		// the font at the asset's size.
		putPicture(server.getRoot());
		Activity second = launch();
		ImageView fetched = second.findViewById(R.id.imageview);
		waitFor(() -> pictureWidth(fetched.getBackground()) == 64);
		assertEquals("sucess", readspf("OpenTimes"));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent login = nextStarted(second);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1000, login.getIntExtra("bundle", 0));
		assertTrue(font.isFile());
		assertEquals(new File("src/main/assets/Fonts/HT_bold.ttf").length(), font.length());

		// A third launch shows no placeholder: either no background yet or the picture it already
		// had.
		Drawable shown = ((ImageView) launch().findViewById(R.id.imageview)).getBackground();
		assertTrue("no placeholder once the picture was had", shown == null || pictureWidth(shown) == 64);
	}

	@Test
	public void autoLoginOpensTheHomeOrTheLoginWhenRefusedOrTheLocalFilesOffline() throws Exception {
		// These preferences set up a saved auto-login user that the server accepts.
		setPref("userloginnum", "1");
		setPref("autologin", "1");
		setPref("userinfologinname", "ann");
		setPref("userinfopwd", "secret");
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent home = nextStarted(splash);
		assertEquals(WebHomeActivity.class.getName(), home.getComponent().getClassName());
		// The home screen gets the login answer as a serialized json whose title is the user's
		// name. The splash stores the user id and the "sucess" login state.
		SerializableJson json = (SerializableJson) home.getBundleExtra("bundle").getSerializable("json");
		assertEquals("ann", json.getAnaJson().getTitle());
		assertTrue(json.getAnaJson().getHomeUrl().endsWith("/file/home.html"));
		assertEquals("ann", pref("userinfoid"));
		assertEquals("sucess", pref("loginstate"));

		// When the server refuses the stored password, the splash opens the login instead.
		setPref("userinfopwd", "wrong");
		splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		// Binding port 0 and then closing the socket gives a local port that nothing listens on.
		// Pointing http.proxyPort at it makes every request fail, and offline the splash opens
		// ProjectActivity.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent offline = nextStarted(splash);
		assertEquals(ProjectActivity.class.getName(), offline.getComponent().getClassName());
		assertNotNull(offline);
	}

	@Test
	public void autoLoginWithNoStartUpJsonOrNoAnswerToItOpensTheLocalFiles() throws Exception {
		setPref("userloginnum", "1");
		setPref("autologin", "1");
		setPref("userinfologinname", "ann");
		setPref("userinfopwd", "secret");
		// A one-element array lets the handler lambda read the value the loop sets. Each answer is
		// the login JSON plus whatever init[0] holds.
		String[] init = {""};
		HttpServer login = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		login.createContext("/mobile/userLogin.jsp", ex -> {
			byte[] body = ("{\"logflag\":\"true\",\"id\":\"ann\",\"name\":\"ann\","
					+ "\"userPhoto\":\"http://cdn.example/file/ann.png\"" + init[0] + "}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		login.start();
		// Sends the app's requests through this server, so it answers the login.
		System.setProperty("http.proxyPort", String.valueOf(login.getAddress().getPort()));
		try {
			// The loop tries no init field first, then an init URL whose path this server has no
			// handler for. Both times ProjectActivity must open.
			for (String answer : new String[] {"", ",\"init\":\"http://www.service.example/mobile/none.jsp\""}) {
				init[0] = answer;
				Activity splash = launch();
				shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
				assertEquals(answer, ProjectActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
			}
		} finally {
			// Stops the test server even when an assertion fails.
			login.stop(0);
		}
	}
}
