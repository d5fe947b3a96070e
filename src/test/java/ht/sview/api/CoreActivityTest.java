/*
 * Tests the application object and the viewer activity, and provides the static helpers that the
 * other viewer tests import. startViewer builds CoreActivity through Robolectric from an intent
 * that it fills with the app's extras, then advances the main looper so the delayed model opening
 * runs. touch imitates a finger on a bar button, and nextStarted reports which screen an action
 * launched. The tests read their results from the SView and its native calls, from shadow toasts
 * and dialogs, from the started intents and from view visibility.
 */
package ht.sview.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.model.SModel;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.Configure;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewCommandBar;
import ht.sview.SViewTitleBar;
import ht.sview.dialog.AboutDialog;
import ht.sview.dialog.HelpDialog;
import ht.sview.dialog.SettingActivity;
import ht.sview.filetabhost.OpenFileActivity;

/** The viewer app: its start, the viewer screen on a model and its bars. */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

	/**
	 * The sample model in the app's root path, which the application copies there when it is
	 * created.
	 */
	public static File sample() {
		return new File(SApplication.getCurrent().getRootPath(), "Gearbox.svl");
	}

	/** The viewer as the app starts it on a file, after its opening delay. */
	public static CoreActivity startViewer(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// setClass and the extras change the caller's intent itself, so an intent passed in still
		// carries them afterwards.
		intent.setClass(app, CoreActivity.class);
		intent.putExtra("name", "Gearbox.svl");
		// The path extra names a font.ttf in the files directory, which this helper does not
		// create.
		intent.putExtra("path", new File(app.getFilesDir(), "font.ttf").getPath());
		intent.putExtra("packagename", app.getPackageName());
		// setup runs the activity through create, start and resume and makes it visible, before
		// any opening delay has run.
		CoreActivity viewer = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
		// Advancing the paused main looper by 1.5 s runs the tasks posted with delays up to that
		// time, which includes opening the model.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		return viewer;
	}

	public static CoreActivity startViewer(File model) {
		// A model file becomes an ACTION_VIEW intent with its file Uri, the way another app would
		// ask for it.
		return startViewer(new Intent(Intent.ACTION_VIEW, Uri.fromFile(model)));
	}

	/** A tap as the bars take it: their buttons act on the touch, not on a click. */
	public static void touch(View v) {
		// Both events share down time t, and the up event is timed 40 ms later. Point (1, 1) lies
		// inside any laid-out view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling runs whatever the touch posted, so callers can assert right after touch returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call removes the next started intent from the shadow's queue, so repeated calls report
	 * successive launches. null means nothing was started.
	 */
	public static Class<?> nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// The component's class name is loaded. A class that cannot be found becomes an
			// AssertionError and fails the test.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void applicationStartsAndCopiesTheSampleOnFirstLaunchAndNewVersion() throws Exception {
		SApplication app = SApplication.getCurrent();
		// The application must extend the ebuild SApplication, and the image loader must be
		// initialised while the application is created.
		assertTrue(app instanceof com.ht.ebuild.SApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		for (String name : new String[] {"Gearbox.svl", "Gearbox.task", "GearboxSA.xml"}) {
			assertTrue(name, new File(app.getRootPath(), name).isFile());
		}
		SharedPreferences prefs = app.getSharedPreferences(SApplication.Name, Context.MODE_PRIVATE);
		// A Configure built with null is used here only to read the stored parameters.
		Configure configure = new Configure(null);
		configure.load(prefs);
		// After the first launch the count is 1, and the stored version code equals the package's.
		assertEquals(1, configure.getParameters().getLaunchCount());
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals(version, configure.getParameters().getCurVersionCode());

		// With the sample deleted and the version unchanged, a second onCreate leaves it deleted.
		assertTrue(sample().delete());
		app.onCreate();
		assertFalse("a later launch copies nothing", sample().exists());
		// Storing version + 1 makes the stored code differ from the package's, which is what makes
		// onCreate copy the sample again.
		prefs.edit().putInt("CurVersionCode", version + 1).commit();
		app.onCreate();
		assertTrue("a new version copies the sample again", sample().exists());
		configure.load(prefs);
		// The launch count still reads 1 after the two extra onCreate calls.
		assertEquals(1, configure.getParameters().getLaunchCount());
	}

	@Test
	public void opensTheModelOfTheIntentOnceAndTheModelInASvpArchive() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		SModel model = sView.getModel();
		assertEquals("Gearbox", model.getName());
		// The sample opens as Gearbox with five sub-models, and the title bar shows the file name.
		assertEquals(5, model.getSubModels().size());
		assertEquals("Gearbox.svl", ((TextView) viewer.findViewById(R.id.sview_titlebar_name)).getText().toString());
		// Opening the Uri that is already open keeps the same SModel instance.
		viewer.openUri(Uri.fromFile(sample()));
		assertSame("the same file is not opened twice", model, sView.getModel());

		File svp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bracket.svp");
		// The .svp file is a zip holding one OBJ entry with two groups. The opened model takes the
		// archive's base name and has two sub-models.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(svp))) {
			zip.putNextEntry(new ZipEntry("bracket.obj"));
			zip.write("g Plate\nv 0 0 0\ng Pin\nv 1 1 1\n".getBytes("UTF-8"));
		}
		viewer.openUri(Uri.fromFile(svp));
		assertEquals("bracket", sView.getModel().getName());
		assertEquals(2, sView.getModel().getSubModels().size());

		Intent send = new Intent(Intent.ACTION_SEND);
		// An ACTION_SEND intent carrying the file as EXTRA_STREAM also opens the model.
		// startViewer adds the same class and extras to it.
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sample()));
		assertEquals("Gearbox", startViewer(send).getSView().getModel().getName());
	}

	@Test
	public void anotherAppsViewOrSendOpensTheModelWithoutTheAppsExtras() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File winch = new File(app.getFilesDir(), "winch.obj");
		try (FileOutputStream out = new FileOutputStream(winch)) {
			out.write("g Drum\nv 0 0 0\ng Frame\nv 1 1 1\ng Crank\nv 2 2 2\n".getBytes("UTF-8"));
		}
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(winch), "application/octet-stream");
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(winch));
		for (Intent intent : new Intent[] {view, send}) {
			// The intent goes to whatever activity the package manager resolves for it, with none
			// of the extras that startViewer adds. So the file must open from its Uri or stream
			// alone.
			ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
			intent.setClassName(target.packageName, target.name);
			CoreActivity viewer = Robolectric.buildActivity(CoreActivity.class, intent).setup().get();
			// Opening is delayed here just as in startViewer, hence the same 1.5 s idle.
			shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
			assertEquals("winch", viewer.getSView().getModel().getName());
			// Three groups in the OBJ text give three sub-models.
			assertEquals(3, viewer.getSView().getModel().getSubModels().size());
		}
		File font = new File(Environment.getExternalStorageDirectory(), "hoteamsoft/SView/FontsHT_bold.ttf");
		// The bold font must exist under external storage with the same byte length as the asset
		// it is copied from.
		assertEquals("the font copied from the assets", (long) app.getAssets().open("Fonts/HT_bold.ttf").readAllBytes().length, font.length());
	}

	@Test
	public void titleMenuOpensFileSettingsHelpAboutAndFullScreen() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SViewTitleBar titleBar = viewer.getTitleBar();
		touch(viewer.findViewById(R.id.sview_titlebar));
		// The menu's list is private, so it is read by reflection after the title bar is touched.
		Field list = SViewTitleBar.class.getDeclaredField("popListView");
		list.setAccessible(true);
		ListView menu = (ListView) list.get(titleBar);
		assertEquals(5, menu.getAdapter().getCount());

		// Row 1 starts no activity. It switches to full screen instead, as the checks after the
		// loop show.
		Class<?>[] screens = {OpenFileActivity.class, null, SettingActivity.class, HelpDialog.class, AboutDialog.class};
		for (int i = 0; i < screens.length; i++) {
			// nextStarted consumes each launch, so every row is checked against only its own
			// start.
			menu.performItemClick(null, i, i);
			assertEquals("menu row " + i, screens[i], nextStarted(viewer));
		}
		View nofull = viewer.findViewById(R.id.main_view_nofull);
		assertEquals(View.VISIBLE, nofull.getVisibility());
		assertEquals(View.GONE, titleBar.getViewGroup().getVisibility());
		assertEquals(View.GONE, viewer.getQuickBar().getViewGroup().getVisibility());
		// Touching the no-full-screen button hides itself and shows the title bar again.
		touch(nofull);
		assertEquals(View.GONE, nofull.getVisibility());
		assertEquals(View.VISIBLE, titleBar.getViewGroup().getVisibility());

		// The about screen, built on its own, loads the about page from the assets, and a click on
		// its layout finishes it.
		Activity about = Robolectric.buildActivity(AboutDialog.class).setup().get();
		WebView web = about.findViewById(R.id.id_aboutWeb);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		about.findViewById(R.id.relativeLayout1).performClick();
		assertTrue(about.isFinishing());
		Activity help = Robolectric.buildActivity(HelpDialog.class).setup().get();
		assertNotNull(shadowOf((WebView) help.findViewById(R.id.id_helpWeb)).getLastLoadedUrl());
	}

	@Test
	public void quickBarNeedsAModelAndHomeRestoresTheView() {
		// An intent without data opens no model.
		CoreActivity empty = startViewer(new Intent());
		// The quick bar's status bar height is the gap between the activity's title bar height and
		// the title bar view's height.
		assertEquals(empty.getTitleBarHeight() - empty.getTitleBar().getViewGroup().getHeight(),
				empty.getQuickBar().getStatusBarHeight());
		String first = RuntimeEnvironment.getApplication().getString(R.string.openmodelfirst);
		for (int id : new int[] {R.id.sview_modelbar_home, R.id.sview_modelbar_perspective,
				R.id.sview_modelbar_setproperties, R.id.sview_modelbar_views, R.id.sview_modelbar_walking}) {
			// The toasts are reset before each touch, so the latest toast comes from that button.
			ShadowToast.reset();
			touch(empty.findViewById(id));
			assertEquals(first, ShadowToast.getTextOfLatestToast());
		}

		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		SModel gear = sView.getModel().getSubModels().get(3);
		// The gear is hidden and the perspective set to 0, so that home has something to restore.
		sView.setModelVisible(gear, false, false);
		sView.setPerspective(0);
		touch(viewer.findViewById(R.id.sview_modelbar_home));
		assertTrue(gear.isVisible());
		// Home shows every part again and sets perspective 6.
		assertEquals(6, ViewNatives.getPerspective(sView.getNativeViewID()));

		SViewCommandBar commands = viewer.getCommandBar();
		// While the measure dialog is open, home only asks for confirmation under the
		// closenotedialog title and leaves the gear hidden.
		commands.showDialog(commands.getMeasureDialog());
		sView.setModelVisible(gear, false, false);
		touch(viewer.findViewById(R.id.sview_modelbar_home));
		assertEquals("measures open: home asks first", viewer.getString(R.string.closenotedialog),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(gear.isVisible());
		commands.getNotesView();
		// With the explosion dialog open instead, home restores the view at once.
		commands.showDialog(commands.getExplosiveDialog());
		touch(viewer.findViewById(R.id.sview_modelbar_home));
		assertTrue("another dialog open: home restores the view", gear.isVisible());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void englishOutsideTheUsGetsTheEnglishInterface() {
		Intent plain = new Intent(RuntimeEnvironment.getApplication(), CoreActivity.class);
		// A plain intent is used under British English, and the interface language parameter
		// becomes 1.
		CoreActivity viewer = Robolectric.buildActivity(CoreActivity.class, plain).setup().get();
		assertEquals(1, viewer.getSView().getConfigure().getParameters().getInternationalLanguage());
	}

	@Test
	public void commandButtonShowsAndHidesTheCommandBar() {
		CoreActivity viewer = startViewer(sample());
		View commandBar = viewer.findViewById(R.id.sview_activity_commandbar);
		// The command bar starts hidden, and the quick command button toggles it.
		assertEquals(View.GONE, commandBar.getVisibility());
		touch(viewer.findViewById(R.id.sview_quick_command));
		assertEquals(View.VISIBLE, commandBar.getVisibility());
		touch(viewer.findViewById(R.id.sview_quick_command));
		assertEquals(View.GONE, commandBar.getVisibility());
	}

	@Test
	public void backgroundFromSettingsAtStartAndFromTheColourAndPictureScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Colour 1 is pure red and colour 2 pure blue. The viewer reads these preferences at
		// start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bgtype", "color")
				.putInt("color_red1", 255).putInt("color_green1", 0).putInt("color_blue1", 0)
				.putInt("color_red2", 0).putInt("color_green2", 0).putInt("color_blue2", 255).commit();
		CoreActivity viewer = startViewer(sample());
		int view = viewer.getSView().getNativeViewID();
		// A channel of 255 becomes 1f, so background 0 has red 1 and background 1 has blue 1.
		assertEquals(1f, ViewNatives.getBackgroundColor(0, view)[0], 0);
		assertEquals(1f, ViewNatives.getBackgroundColor(1, view)[2], 0);

		Intent colours = new Intent(viewer, com.draritec.conference.ui.action.activity.SettingColorActivity.class);
		viewer.startActivityForResult(colours, 999);
		// receiveResult delivers the extras as if the colour screen had returned them for request
		// 999. Green 255 in r1/g1/b1 becomes green 1 in background 0.
		shadowOf(viewer).receiveResult(colours, 999, new Intent().putExtra("r1", 0).putExtra("g1", 255)
				.putExtra("b1", 0).putExtra("r2", 255).putExtra("g2", 255).putExtra("b2", 255));
		assertEquals(1f, ViewNatives.getBackgroundColor(0, view)[1], 0);
		assertFalse(viewer.getSView().getBackgroundUseImage());

		File picture = new File(app.getFilesDir(), "bg.png");
		// createNewFile must succeed, so the picture is a new empty file.
		assertTrue(picture.createNewFile());
		Intent pictures = new Intent(viewer, ht.sview.dialog.NewSettingPictureActivity.class);
		viewer.startActivityForResult(pictures, 1000);
		// The result for request 1000 with a picture path switches the background to an image.
		shadowOf(viewer).receiveResult(pictures, 1000, new Intent().putExtra("bgPosition", 1)
				.putExtra("picpath", picture.getPath()));
		assertTrue(viewer.getSView().getBackgroundUseImage());
	}

	@Test
	public void backKeyAndTheBackIconCloseTheViewer() {
		CoreActivity viewer = startViewer(sample());
		// The back key is consumed and finishes the viewer. The title bar's icon finishes a second
		// viewer the same way.
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(viewer.isFinishing());
		CoreActivity other = startViewer(sample());
		other.findViewById(R.id.sview_titlebar_icon).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void theManifestDeclaresEveryScreenOfTheViewer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String name : new String[] {"ht.sview.api.CoreActivity", "ht.sview.filetabhost.OpenFileActivity",
				"ht.sview.filetabhost.LocalFileActivity", "ht.sview.filetabhost.MyFileActivity",
				"ht.sview.filetabhost.newCloudFileActivity", "ht.sview.filetabhost.CloudFileActivity",
				"ht.sview.filetabhost.EmptyActivity", "ht.sview.dialog.SettingActivity", "ht.sview.dialog.HelpDialog",
				"ht.sview.dialog.AboutDialog", "ht.sview.dialog.NewSettingPictureActivity",
				"com.draritec.conference.ui.action.activity.SettingColorActivity",
				"com.draritec.conference.ui.action.activity.FeedbackActivity",
				"com.draritec.conference.ui.action.activity.DetailDocActivity"}) {
			// getActivityInfo throws NameNotFoundException for a class the manifest does not
			// declare, which fails the test.
			assertNotNull(name, app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0));
		}
		// A file view intent with an octet-stream type must resolve to the viewer.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sample()), "application/octet-stream");
		assertEquals(CoreActivity.class.getName(),
				app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
	}
}
