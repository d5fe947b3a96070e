/*
 * Drives the measure bar of a running viewer: it is opened from the model bar, categories are
 * chosen from its popup, and measures are run by tapping part rows and then placing the label.
 * Results are checked in the prompt panel, the measure manager's lists, label positions from the
 * natives, the selector and the close confirmation. measure() captures one command cycle:
 * first-pick prompt, second-pick prompt, result prompt, label tap, back to the first prompt with
 * one more measure listed. tap and answer idle the main looper so posted UI updates land before
 * assertions.
 */
package ht.sview;

import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static ht.sview.api.CoreActivityTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.api.CoreActivity;
import ht.sview.dialog.MeasureDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.MeasureEditCommand;
import ht.sview.measure.SMeasureCommand;

/** The measure bar of the command bar: its categories, the measure commands it starts, delete, close. */
@RunWith(RobolectricTestRunner.class)
public class MeasureDialogTest {
	private CoreActivity viewer;
	private SView sView;
	private MeasureDialog dialog;

	/** The middle of the row the engine stand-in draws for the i-th part. */
	static float rowY(int i) {
		return 48 + 56 * i + 28;
	}

	static void tap(SView sView, float x, float y) {
		long t = SystemClock.uptimeMillis();
		sView.getModelView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sView.getModelView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the viewer's prompt panel, or null while it is hidden. */
	static String prompt(CoreActivity viewer) {
		boolean shown = viewer.findViewById(R.id.toastcontent).getVisibility() == View.VISIBLE;
		// Only VISIBLE counts as shown; GONE or INVISIBLE both give null.
		return shown ? ((TextView) viewer.findViewById(R.id.toastbytext)).getText().toString() : null;
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Answers the latest confirmation with its positive or negative button. */
	static void answer(int button) {
		// Takes the most recently shown alert, so the confirmation must have appeared before this
		// is called.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		viewer = startViewer(sample());
		sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_modelbar_measure));
		dialog = (MeasureDialog) viewer.getCommandBar().getCurDialog();
	}

	private void press(int id) {
		touch(dialog.dialog.findViewById(id));
	}

	private void choose(int popId) {
		press(R.id.id_measuretype);
		assertTrue(dialog.popupMenu.isShow());
		touch(dialog.popupMenu.dialog.findViewById(popId));
	}

	private List<Measure> measures(int type) {
		return sView.getMeasureManager().getMeasures(type);
	}

	/**
	 * Runs a measure of the type: its button (0: the command is on), the picks of rows a and b
	 * (b < 0: none), the label; then the command is ready for the next one.
	 */
	private Measure measure(int button, int type, int a, int b, float labelY, int... prompts) {
		// The new measure is expected at index before, so the manager's list keeps creation order.
		int before = measures(type).size();
		if (button != 0) {
			press(button);
		}
		// The first-pick prompt must be up whether the button was just pressed or the command
		// stayed on after the previous measure.
		assertEquals(text(prompts[0]), prompt(viewer));
		tap(sView, 20, rowY(a));
		if (b >= 0) {
			assertEquals(text(prompts[1]), prompt(viewer));
			tap(sView, 20, rowY(b));
		}
		assertEquals(text(R.string.measure_showresult), prompt(viewer));
		tap(sView, 150, labelY);
		// After the label is placed the command returns to its first prompt, ready for the next
		// measure.
		assertEquals(text(prompts[0]), prompt(viewer));
		List<Measure> made = measures(type);
		assertEquals(before + 1, made.size());
		Measure m = made.get(before);
		assertArrayEquals("the engine shows it", new float[] {150, labelY},
				ShapeNatives.getMeasureImagePos(m.getID(), sView.getNativeViewID()), 0);
		return m;
	}

	@Test
	public void categoryPopupSwitchesTheGroupItsIconAndText() {
		open();
		TextView typeText = dialog.dialog.findViewById(R.id.id_typeText);
		View typePic = dialog.dialog.findViewById(R.id.id_typePic);
		int[] pops = {R.id.id_angle_pop, R.id.id_property_pop, R.id.id_distance_pop};
		int[] groups = {R.id.id_angle, R.id.id_property, R.id.id_distance};
		int[] names = {R.string.measure_angle, R.string.measure_porperty, R.string.measure_distance};
		int[] icons = {R.drawable.angle, R.drawable.attributes, R.drawable.distance};
		for (int i = 0; i < pops.length; i++) {
			choose(pops[i]);
			// Picking a category hides the popup, shows only that group, updates text and icon,
			// and leaves the edit command current.
			assertFalse(dialog.popupMenu.isShow());
			for (int g : groups) {
				assertEquals(g == groups[i] ? View.VISIBLE : View.GONE, dialog.dialog.findViewById(g).getVisibility());
			}
			assertEquals(text(names[i]), typeText.getText().toString());
			assertEquals(icons[i], shadowOf(typePic.getBackground()).getCreatedFromResId());
			assertTrue(MeasureCommandManager.GetCommand().getCurrentCommand() instanceof MeasureEditCommand);
		}
	}

	/** On a phone narrower than the bar, its strip is held to the view's width less the delete button. */
	@Test
	@Config(qualifiers = "w200dp-h470dp-port")
	public void onANarrowPhoneTheBarStaysInsideTheView() {
		open();
		int delete = UIHelper.getGroupWidth(dialog.dialog.findViewById(R.id.id_delet_measure));
		View strip = dialog.dialog.findViewById(R.id.myhorizontalscrollview);
		// The expected width is the view's width less the delete group's, plus 20; with a
		// 600-pixel view and an 80-pixel delete group, 540.
		assertEquals(sView.getWidth() - delete + 20, strip.getLayoutParams().width);
	}

	@Test
	public void eachDistanceTypePromptsForItsTwoPicksAndMakesItsMeasure() {
		open();
		int[] buttons = {R.id.id_ppDis, R.id.id_plDis, R.id.id_psDis, R.id.id_llDis, R.id.id_lsDis, R.id.id_ssDis};
		int[][] prompts = {{R.string.measure_fristshapepnt, R.string.measure_secendshapepnt},
				{R.string.measure_shapepnt, R.string.measure_shapeline}, {R.string.measure_shapepnt, R.string.measure_shapeface},
				{R.string.measure_fristshapeline, R.string.measure_secendshapeline},
				{R.string.measure_shapeline, R.string.measure_shapeface},
				{R.string.measure_fristshapeface, R.string.measure_secendshapeface}};
		for (int i = 0; i < buttons.length; i++) {
			// Button i makes type i + 1 (1 to 6), picks row 0 then row i % 4 + 1 (1, 2, 3, 4, 1,
			// 2) and places the label at y = 90 + 45 * i; for i = 4, line to face, rows 0 and 1
			// and y = 270.
			measure(buttons[i], i + 1, 0, i % 4 + 1, 90 + 45 * i, prompts[i]);
		}
	}

	@Test
	public void eachAngleTypePromptsForItsPicksAndMakesItsMeasure() {
		open();
		choose(R.id.id_angle_pop);
		measure(R.id.id_llAngle, 50, 0, 1, 90, R.string.measure_fristshapeline, R.string.measure_secendshapeline);
		measure(R.id.id_lsAngle, 52, 1, 2, 135, R.string.measure_shapeline, R.string.measure_shapeface);
		measure(R.id.id_ssAngle, 51, 2, 3, 180, R.string.measure_shapeface, R.string.measure_secendshapeface);
	}

	@Test
	public void eachPropertyTypeTakesOnePickAndMakesItsMeasure() {
		open();
		choose(R.id.id_property_pop);
		// The property group hides the delete button.
		assertEquals(View.GONE, dialog.dialog.findViewById(R.id.id_delet_measure).getVisibility());
		measure(R.id.id_coordinate, 100, 0, -1, 90, R.string.measure_shapepnt);
		measure(R.id.id_length, 101, 1, -1, 135, R.string.measure_shapeline);
		measure(R.id.id_circle, 103, 2, -1, 180, R.string.measure_shapeface);
		// arc and model send prompt codes the panel has no text for
		press(R.id.id_arc);
		tap(sView, 20, rowY(3));
		tap(sView, 150, 225);
		press(R.id.id_model);
		tap(sView, 20, rowY(4));
		tap(sView, 150, 270);
		assertEquals(1, measures(102).size());
		assertEquals(1, measures(105).size());
	}

	@Test
	public void theOneEdgeLengthCommandTakesOnePickAndMakesALengthMeasure() {
		open();
		MeasureCommandManager manager = MeasureCommandManager.GetCommand();
		// The current command is closed and the length command started through the manager, not a
		// button, so measure() gets 0 and presses nothing; idle lets its prompt appear.
		manager.closeCurrentCommand();
		manager.executeCommand(sView, SMeasureCommand.MeasureCommandType.MEASURE_LENGTH, 0);
		shadowOf(Looper.getMainLooper()).idle();
		measure(0, Measure.MEASURE_TYPE_LENGTH, 1, -1, 135, R.string.measure_shapeline);
	}

	@Test
	public void theSameShapeTwiceShowsTheMeasureErrorAndStartsAgain() {
		open();
		press(R.id.id_ppDis);
		tap(sView, 20, rowY(0));
		tap(sView, 20, rowY(0));
		tap(sView, 150, 90);
		// Picking the same row twice yields the error toast on the label tap, and the prompt goes
		// back to the first pick.
		assertEquals(text(R.string.measure_error), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.measure_fristshapepnt), prompt(viewer));
		// The command stays on, so a correct measure follows with no button press.
		measure(0, 1, 0, 1, 90, R.string.measure_fristshapepnt, R.string.measure_secendshapepnt);

		choose(R.id.id_angle_pop);
		press(R.id.id_llAngle);
		tap(sView, 20, rowY(2));
		tap(sView, 20, rowY(2));
		// Clearing toasts first means the check below sees only this attempt's toast.
		ShadowToast.reset();
		tap(sView, 150, 135);
		assertEquals(text(R.string.measure_error), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.measure_fristshapeline), prompt(viewer));
		// Failed attempts add nothing: no angle, and only the one good distance.
		assertEquals(0, measures(50).size());
		assertEquals(1, measures(1).size());
	}

	@Test
	public void aTapOnALabelSelectsItAndADragMovesIt() {
		open();
		Measure m = measure(R.id.id_ppDis, 1, 0, 1, 200, R.string.measure_fristshapepnt, R.string.measure_secendshapepnt);
		press(R.id.id_ppDis);
		assertTrue("the same type again edits", MeasureCommandManager.GetCommand().getCurrentCommand() instanceof MeasureEditCommand);
		// (160, 190) is 10 pixels right of and above the label at (150, 200), so the tap selects
		// the measure.
		tap(sView, 160, 190);
		assertEquals(1, sView.getSelector().getShapes().size());
		assertSame(m, sView.getSelector().getShape());

		long t = SystemClock.uptimeMillis();
		View view = sView.getModelView();
		// Dragging from the label to (200, 300) leaves the label at the end point, where preSelect
		// near it finds the measure's id.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 190, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, 240, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 300, 0));
		assertArrayEquals(new float[] {200, 300}, ShapeNatives.getMeasureImagePos(m.getID(), sView.getNativeViewID()), 0);
		assertEquals(m.getID(), sView.preSelect(210, 290, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), 0));
	}

	@Test
	public void deleteRemovesTheSelectedMeasures() {
		open();
		Measure first = measure(R.id.id_ppDis, 1, 0, 1, 90, R.string.measure_fristshapepnt, R.string.measure_secendshapepnt);
		Measure second = measure(0, 1, 2, 3, 200, R.string.measure_fristshapepnt, R.string.measure_secendshapepnt);
		int id = second.getID();
		// Only the second label, at (150, 200), is near this tap, so delete removes it alone and
		// clears the selection.
		tap(sView, 160, 190);
		press(R.id.id_delet_measure);
		assertEquals(Collections.singletonList(first), measures(1));
		assertTrue(sView.getSelector().isEmpty());
		assertNull("the engine dropped it", ShapeNatives.getMeasureImagePos(id, sView.getNativeViewID()));
	}

	@Test
	public void closeAsksThenClearsTheMeasuresAndRestoresTheBars() {
		open();
		Measure m = measure(R.id.id_ppDis, 1, 0, 1, 90, R.string.measure_fristshapepnt, R.string.measure_secendshapepnt);
		int id = m.getID();
		View quickBar = viewer.getQuickBar().getViewGroup();
		// The quick bar is hidden while the measure bar is open.
		assertEquals(View.GONE, quickBar.getVisibility());
		press(R.id.sview_voicedialog_close);
		// Declining keeps the dialog and its measure.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialog.isShow());
		assertEquals(1, measures(1).size());

		press(R.id.sview_voicedialog_close);
		assertEquals(text(R.string.closenotedialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Confirming closes the dialog, removes every measure and its label from the natives, and
		// shows the quick bar and command bar again.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShow());
		assertTrue(measures(1).isEmpty());
		assertNull(ShapeNatives.getMeasureImagePos(id, sView.getNativeViewID()));
		assertEquals(View.VISIBLE, quickBar.getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());
	}
}
