/*
 * Robolectric tests that start the viewer on the sample model, open the settings screen over it,
 * and check that each control changes the live configuration, the native view and the stored
 * preferences. The open helper builds the screen through setup and drains the main looper, and
 * select does the same after moving a spinner, so listeners have run before any assertion. The
 * colour and picture screens are built by hand from the intents the viewer was asked to start.
 * Their results reach the view only when handed back to the viewer through receiveResult.
 */
package ht.sview.dialog;

import static ht.sview.api.CoreActivityTest.nextStarted;
import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.draritec.conference.ui.action.activity.FeedbackActivity;
import com.draritec.conference.ui.action.activity.SettingColorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.Configure;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.api.CoreActivity;
import ht.sview.util.ColorPickerView;

/** The settings screen on the open viewer, with the colour and picture screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Default shared preferences hold the background type, the two gradient colours and the
	 * picture path; the toggled flags are saved elsewhere, in the preferences named by
	 * SApplication.Name.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Creates, starts and resumes a fresh settings screen; idling the main looper lets work posted
	 * during setup finish, so the controls show their initial state before the caller reads them.
	 */
	private static SettingActivity open() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	@Test
	public void togglesSetTheViewsParametersAreShownAgainAndSavedAndDefaultsComeBack() {
		// The viewer is started first so the settings screen acts on its live SView and Configure,
		// which the predicates below read after every click.
		SView sView = startViewer(sample()).getSView();
		Configure configure = sView.getConfigure();
		// Insertion order keeps the clicks and failure messages in a fixed order; each predicate
		// reads one flag from a Configure, so the same lambda checks the live, the saved and the
		// default configuration.
		Map<Integer, Predicate<Configure>> toggles = new LinkedHashMap<>();
		toggles.put(R.id.useHighPerformanceCheckBox, c -> c.getParameters().isHighPerformanceView());
		toggles.put(R.id.showAxisCheckBox, c -> c.getParameters().isShowAxis());
		toggles.put(R.id.showFPSCheckBox, c -> c.getParameters().isShowFPS());
		toggles.put(R.id.vboCheckBox, c -> c.getParameters().isUseVBO());
		toggles.put(R.id.lodCheckBox, c -> c.getParameters().isUseLOD());
		toggles.put(R.id.showPMICheckBox, c -> c.getParameters().isShowPMI());
		toggles.put(R.id.fixTextSizeCheckBox, c -> c.getParameters().isPMIFixSize());
		toggles.put(R.id.fixTextFrontCheckBox, c -> c.getParameters().isPMIFrontDisplay());
		toggles.put(R.id.useMovingBoxCheckBox, c -> c.getParameters().isUseBoxMoving());
		toggles.put(R.id.mulSelectCheckBox, c -> c.getParameters().isMulSelect());
		toggles.put(R.id.modelviewCheckBox, c -> c.getParameters().isModelview());
		toggles.put(R.id.conRotateCheckBox, c -> c.getParameters().isConRotate());
		toggles.put(R.id.cbUseCameraWhenPlayAnimate, c -> c.getParameters().getUseCameraWhenPlayAnimate());
		toggles.put(R.id.cbUseCatiaMode, c -> c.getParameters().isUseCatiaMode());
		// This flag is a field of Configure itself rather than of its parameters.
		toggles.put(R.id.showPreviewCheckBox, c -> c.IsShowPreview);

		SettingActivity settings = open();
		for (Map.Entry<Integer, Predicate<Configure>> t : toggles.entrySet()) {
			boolean was = t.getValue().test(configure);
			ToggleButton button = settings.findViewById(t.getKey());
			// The button must first mirror the live value, then a click must flip exactly that
			// flag; the resource entry name of the id labels a failure.
			assertEquals(was, button.isChecked());
			button.performClick();
			assertEquals(app.getResources().getResourceEntryName(t.getKey()), !was, t.getValue().test(configure));
		}
		// A click on this layout finishes the screen, and finishing is expected to write the
		// configuration that the next lines read back from the SApplication.Name preferences.
		settings.findViewById(R.id.relativeLayout1).performClick();
		assertTrue(settings.isFinishing());
		// A Configure built with no view and loaded from storage holds only what was saved, so
		// each flag must equal the flipped live value.
		Configure saved = new Configure(null);
		saved.load(app.getSharedPreferences(SApplication.Name, Context.MODE_PRIVATE));

		SettingActivity again = open();
		// A freshly built Configure holds the defaults to compare against after the reset.
		Configure defaults = new Configure(null);
		for (Map.Entry<Integer, Predicate<Configure>> t : toggles.entrySet()) {
			String name = app.getResources().getResourceEntryName(t.getKey());
			assertEquals(name, t.getValue().test(configure), t.getValue().test(saved));
			assertEquals(name, t.getValue().test(configure), ((ToggleButton) again.findViewById(t.getKey())).isChecked());
		}
		// The default button asks for confirmation; the latest alert dialog's positive button
		// accepts, and idling lets the reset reach both the live Configure and the buttons of the
		// reopened screen.
		again.findViewById(R.id.id_default).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Map.Entry<Integer, Predicate<Configure>> t : toggles.entrySet()) {
			String name = app.getResources().getResourceEntryName(t.getKey());
			assertEquals(name, t.getValue().test(defaults), t.getValue().test(configure));
			assertEquals(name, t.getValue().test(defaults), ((ToggleButton) again.findViewById(t.getKey())).isChecked());
		}
		// the open view has them too
		assertEquals("true", Natives.getParameter("showAxis", sView.getNativeViewID()));
		// The reset also reaches the native view: axis shown, FPS hidden and VBO in use.
		assertEquals("false", Natives.getParameter("showFPS", sView.getNativeViewID()));
		assertEquals("true", Natives.getParameter("useVBO", sView.getNativeViewID()));
	}

	@Test
	public void spinnersApplyTheirChoiceAndTheBackgroundTypeItsStoredColoursOrPicture() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		SViewParameters parameters = sView.getConfigure().getParameters();
		File picture = new File(app.getFilesDir(), "bg.png");
		assertTrue(picture.createNewFile());
		// Seeds a picture path and two stored colours, pure red first and pure blue second, so
		// switching back to the colour type has known values to apply; commit writes before the
		// screen opens.
		prefs.edit().putString("bg_pic", picture.getPath()).putInt("color_red1", 255).putInt("color_green1", 0)
				.putInt("color_blue1", 0).putInt("color_red2", 0).putInt("color_green2", 0)
				.putInt("color_blue2", 255).commit();
		SettingActivity settings = open();

		// A spinner position does not always equal the value it sets: remove size position 3 gives
		// 6 and lighting position 2 gives 200, while remove mode and measure unit keep the
		// position.
		select(settings, R.id.removeModeSpinner, 1);
		assertEquals(1, parameters.getRemoveMode());
		select(settings, R.id.removeSizeSpinner, 3);
		assertEquals(6, parameters.getRemoveSize());
		select(settings, R.id.renderSetSpinner, 2);
		assertEquals(200, parameters.getLightingMode());
		select(settings, R.id.id_measureunitSpinner, 4);
		assertEquals(4, parameters.getMeasureUnitStyle());

		// Position 1 is the picture type: it is stored as "pic" and the view switches to the
		// seeded image.
		select(settings, R.id.id_bgtypeSpinner, 1);
		assertEquals("pic", prefs.getString("bgtype", null));
		assertTrue(sView.getBackgroundUseImage());
		// Back to colour: the stored colours are reapplied, so background colour 0 has red 255 /
		// 255 = 1 and colour 1 has blue 1.
		select(settings, R.id.id_bgtypeSpinner, 0);
		assertEquals("color", prefs.getString("bgtype", null));
		assertFalse(sView.getBackgroundUseImage());
		assertEquals(1f, ViewNatives.getBackgroundColor(0, sView.getNativeViewID())[0], 0);
		assertEquals(1f, ViewNatives.getBackgroundColor(1, sView.getNativeViewID())[2], 0);
	}

	@Test
	public void coloursAndPictureBecomeTheBackgroundAndTheOtherButtonsOpenTheirScreens() throws Exception {
		CoreActivity viewer = startViewer(sample());
		int view = viewer.getSView().getNativeViewID();
		SettingActivity settings = open();
		select(settings, R.id.id_bgtypeSpinner, 0);

		settings.findViewById(R.id.id_selColor).performClick();
		// The settings screen starts its child for a result through the viewer, so the intent is
		// taken from the viewer's shadow.
		Intent toColours = shadowOf(viewer).getNextStartedActivityForResult().intent;
		SettingColorActivity colours = Robolectric.buildActivity(SettingColorActivity.class, toColours).setup().get();
		ImageView top = colours.findViewById(R.id.id_first_img);
		ImageView bottom = colours.findViewById(R.id.id_second_img);
		// With no colours stored in this test, the top swatch shows the default first colour, rgb
		// 63, 160, 255.
		assertEquals(Color.rgb(63, 160, 255), ((ColorDrawable) top.getBackground()).getColor());
		bottom.performClick();
		// The bottom swatch is made the target first, so the tap below the disc's centre sets the
		// second colour.
		pickBelowTheDiscsCentre(colours.findViewById(R.id.cpv));
		int picked = ((ColorDrawable) bottom.getBackground()).getColor();
		assertEquals("a yellowish green", 255, Color.green(picked));
		assertTrue(Color.red(picked) > Color.blue(picked));
		colours.findViewById(R.id.id_ok).performClick();
		assertTrue(colours.isFinishing());
		// Handing the OK result to the viewer applies both colours: the top red 63 becomes 63 /
		// 255, about 0.247, in background colour 0, and the picked colour fills colour 1.
		shadowOf(viewer).receiveResult(toColours, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
		assertEquals(63 / 255f, ViewNatives.getBackgroundColor(0, view)[0], 0.001);
		float[] gradientEnd = ViewNatives.getBackgroundColor(1, view);
		assertEquals(Color.red(picked) / 255f, gradientEnd[0], 0.001);
		assertEquals(1f, gradientEnd[1], 0);
		assertEquals(Color.blue(picked) / 255f, gradientEnd[2], 0.001);

		// A second colour screen is built from the same intent; a pick followed by cancel returns
		// RESULT_CANCELED and leaves the stored top red at 63.
		SettingColorActivity cancelled = Robolectric.buildActivity(SettingColorActivity.class, toColours).setup().get();
		pickBelowTheDiscsCentre(cancelled.findViewById(R.id.cpv));
		cancelled.findViewById(R.id.id_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals("the top colour stays", 63, prefs.getInt("color_red1", -1));

		// The picture screen in turn starts its own chooser for a result, whose answer is given
		// back here as an 8 by 8 PNG file.
		select(settings, R.id.id_bgtypeSpinner, 1);
		settings.findViewById(R.id.id_selPic).performClick();
		Intent toPicture = shadowOf(viewer).getNextStartedActivityForResult().intent;
		NewSettingPictureActivity pictures = Robolectric.buildActivity(NewSettingPictureActivity.class, toPicture).setup().get();
		File png = new File(app.getFilesDir(), "sky.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Until the viewer receives the picture screen's result, the view still draws colours.
		assertFalse(viewer.getSView().getBackgroundUseImage());
		shadowOf(viewer).receiveResult(toPicture, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
		assertTrue(viewer.getSView().getBackgroundUseImage());
		// The stored path points at an existing file afterward.
		assertTrue(new File(prefs.getString("bg_pic", "")).isFile());

		// Help, feedback and about each start their own screen, matched by index between the two
		// arrays.
		int[] buttons = {R.id.id_help, R.id.id_feedback, R.id.id_about};
		Class<?>[] screens = {HelpDialog.class, FeedbackActivity.class, AboutDialog.class};
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], nextStarted(viewer));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aChosenPictureShowsItsThumbnailAndIsDrawnBehindTheModel() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SettingActivity settings = open();
		select(settings, R.id.id_bgtypeSpinner, 1);
		settings.findViewById(R.id.id_selPic).performClick();
		Intent toPicture = shadowOf(viewer).getNextStartedActivityForResult().intent;
		NewSettingPictureActivity pictures = Robolectric.buildActivity(NewSettingPictureActivity.class, toPicture).setup().get();
		File png = new File(app.getFilesDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ImageView thumbnail = settings.findViewById(R.id.id_bgImg);
		// The thumbnail updates as soon as the picture screen gets its chooser result, before the
		// viewer receives anything.
		assertEquals(Color.RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
		shadowOf(viewer).receiveResult(toPicture, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
		Bitmap shot = viewer.getSView().snapShotImage();
		// The snapshot's top-right pixel must be red, so the picture fills the background at that
		// corner.
		assertEquals(Color.RED, shot.getPixel(shot.getWidth() - 1, 0));
	}

	/**
	 * Moves a spinner and drains the main looper, so its item-selected listener has run before the
	 * caller checks the result.
	 */
	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A tap below the middle of the picker's colour disc (hue 90, half saturation). The disc is
	 * centred in the picker's width less its brightness bar and gap (40 dp).
	 */
	private static void pickBelowTheDiscsCentre(ColorPickerView picker) {
		// Worked example: with density 2 and a 600 by 500 picker, x is (600 - 80) / 2 = 260 and y
		// is 250 + 80 = 330.
		float density = picker.getResources().getDisplayMetrics().density;
		float x = (picker.getWidth() - 40 * density) / 2f;
		float y = picker.getHeight() / 2f + 40 * density;
		// Down and up share one position and come 40 ms apart, giving a single tap at that point.
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}
}
