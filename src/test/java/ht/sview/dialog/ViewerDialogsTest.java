/*
 * Robolectric tests that start the viewer on the sample model, open each display panel from its
 * bar button, drive its controls, and check the effect through the view's parameters, the native
 * query calls and EngineProbe. Panels are popup windows, so panel() returns the content of the
 * latest one, and alert dialogs are answered through press, which drains the main looper after the
 * click. tapPart and event send raw motion events to the model view, where part i is hit at the
 * middle of a row 56 px high, the rows starting 48 px down. Parts come from the model's sub-model
 * list, in the same order as those rows.
 */
package ht.sview.dialog;

import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static ht.sview.api.CoreActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.command.ESelector;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.EngineProbe;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.sview.R;
import ht.sview.api.CoreActivity;

/** The viewer's display dialogs, each opened from its bar button on the sample model. */
@RunWith(RobolectricTestRunner.class)
public class ViewerDialogsTest {

	/** The content of the floating panel shown last. */
	private static View panel() {
		// Reads the application's shadow, so it finds the popup whatever activity showed it; after
		// one panel opens another, as the colour panel does, this returns the newer one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void event(View v, int action, float x, float y) {
		// Down time and event time are equal; a down followed by an up at the same point reads as
		// a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A tap on the row the engine stand-in draws for the i-th part of the sample. */
	private static void tapPart(SView sView, int i) {
		View view = (View) sView.getModelView();
		// Worked example: part 1 is hit at y 48 + 56 + 28 = 132 and part 3 at 48 + 168 + 28 = 244;
		// x 10 keeps the tap near the left edge.
		event(view, MotionEvent.ACTION_DOWN, 10, 48 + 56 * i + 28);
		event(view, MotionEvent.ACTION_UP, 10, 48 + 56 * i + 28);
	}

	/** A button of the alert dialog shown last. */
	private static void press(int which) {
		// Idling after the click lets handlers the dialog posted run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Index i counts the model's direct sub-models, matching the row index used by tapPart.
	 */
	private static SModel part(SView sView, int i) {
		return sView.getModel().getSubModels().get(i);
	}

	@Test
	public void perspectiveDialogSetsDrawModeViewsTogglesSelectTypeAndLighting() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		SViewParameters parameters = sView.getConfigure().getParameters();
		touch(viewer.findViewById(R.id.sview_modelbar_perspective));
		View panel = panel();
		// A touch on the panel itself must leave the popup still closable by a tap outside it.
		event(panel, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue("a touch on the panel keeps the close on an outside tap",
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isOutsideTouchable());

		touch(panel.findViewById(R.id.sview_persdialog_wire));
		assertEquals(SModelDrawMode.WireFrame, ViewNatives.getDrawMode(view));
		touch(panel.findViewById(R.id.sview_persdialog_solid));
		assertEquals(SModelDrawMode.Solid, ViewNatives.getDrawMode(view));
		touch(panel.findViewById(R.id.sview_persdialog_solidandwire));
		assertEquals(SModelDrawMode.SolidAndWire, ViewNatives.getDrawMode(view));
		touch(panel.findViewById(R.id.sview_persdialog_transparent));
		assertEquals("true", Natives.getParameter("showTransparent", view));

		int[] ids = {R.id.sview_persdialog_front, R.id.sview_persdialog_behind, R.id.sview_persdialog_left,
				R.id.sview_persdialog_right, R.id.sview_persdialog_top, R.id.sview_persdialog_bottom,
				R.id.sview_persdialog_axis};
		// A button's index in this array is the perspective code the view ends up with, 0 for
		// front up to 6 for the axis view.
		for (int code = 0; code < ids.length; code++) {
			touch(panel.findViewById(ids[code]));
			assertEquals(code, ViewNatives.getPerspective(view));
		}

		panel.findViewById(R.id.gridmode).performClick();
		assertEquals("true", Natives.getParameter("showTriEdge", view));
		// opening the model resets the gesture mode to 0: rotation about the centre (mode 3) is off
		ToggleButton spinCentre = panel.findViewById(R.id.spincenter);
		assertFalse(spinCentre.isChecked());
		spinCentre.performClick();
		assertEquals(3, parameters.getGestureMode());
		spinCentre.performClick();
		assertEquals(0, parameters.getGestureMode());
		panel.findViewById(R.id.multiselect).performClick();
		assertTrue(parameters.isMulSelect());
		panel.findViewById(R.id.showingboundingbox).performClick();
		assertEquals("true", Natives.getParameter("showModelBox", view));

		// Precise selection adds an ESelector child to the SView; the loop keeps the last such
		// child it finds.
		panel.findViewById(R.id.preciselyselect).performClick();
		ESelector selector = null;
		for (int i = 0; i < sView.getChildCount(); i++) {
			if (sView.getChildAt(i) instanceof ESelector) {
				selector = (ESelector) sView.getChildAt(i);
			}
		}
		assertNotNull("the cross-hair is shown", selector);
		// the cross-hair stands 80 px above the finger: over the second row (Cover)
		event(selector, MotionEvent.ACTION_DOWN, 100, 212);
		// The finger at y 212 puts the cross-hair at 212 - 80 = 132, the middle of row 1, so the
		// move preselects Cover, the second part.
		event(selector, MotionEvent.ACTION_MOVE, 100, 212);
		assertEquals(true, EngineProbe.shape(view, part(sView, 1).getID(), "preselected"));

		Spinner filters = panel.findViewById(R.id.filtersSpinner);
		SelectType[] types = {SelectType.Model, SelectType.Surface, SelectType.Edge, SelectType.Point};
		assertEquals(types.length, filters.getCount());
		// Walking from the last position down makes each step a change of position, since a
		// Spinner calls its listener only when the position changes.
		for (int i = types.length - 1; i >= 0; i--) {
			filters.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(types[i], sView.getSelectType());
		}
		Spinner lighting = panel.findViewById(R.id.renderSetSpinner);
		// Position 2 maps to lighting mode 200 and position 1 to mode 1, the same mapping as on
		// the settings screen.
		lighting.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, parameters.getLightingMode());
		lighting.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, parameters.getLightingMode());
	}

	@Test
	public void displayDialogHidesSwapsMakesTransparentColoursAndRestoresTheSelection() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		touch(viewer.findViewById(R.id.sview_modelbar_setproperties));
		View panel = panel();
		SModel housing = part(sView, 0), cover = part(sView, 1), gear = part(sView, 3);

		// Hide acts on the tapped gear, both in the model and in the native view, and empties the
		// selection.
		tapPart(sView, 3);
		touch(panel.findViewById(R.id.sview_displaydialog_hideself));
		assertFalse(gear.isVisible());
		assertFalse(ShapeNatives.getShapeVisible(gear.getID(), view));
		assertTrue(sView.getSelector().isEmpty());
		// Exchange swaps what is shown: the hidden gear comes back and the housing goes; a second
		// press swaps back.
		touch(panel.findViewById(R.id.sview_displaydialog_showexchange));
		assertTrue(ShapeNatives.getShapeVisible(gear.getID(), view));
		assertFalse(ShapeNatives.getShapeVisible(housing.getID(), view));
		touch(panel.findViewById(R.id.sview_displaydialog_showexchange));
		assertTrue(ShapeNatives.getShapeVisible(housing.getID(), view));

		tapPart(sView, 0);
		touch(panel.findViewById(R.id.sview_displaydialog_istransparent));
		assertTrue(ShapeNatives.getShapeTransparent(housing.getID(), view));

		tapPart(sView, 1);
		// The colour button opens a second popup holding a picker, which panel() now returns; the
		// panel variable still refers to the display panel.
		touch(panel.findViewById(R.id.sview_displaydialog_modelcolor));
		View colours = panel();
		View picker = colours.findViewById(R.id.cpv);
		float density = picker.getResources().getDisplayMetrics().density;
		// the middle of the colour disc is white
		event(picker, MotionEvent.ACTION_DOWN, (picker.getWidth() - 40 * density) / 2, picker.getHeight() / 2f);
		event(picker, MotionEvent.ACTION_UP, (picker.getWidth() - 40 * density) / 2, picker.getHeight() / 2f);
		// OK applies the picked white to the selected Cover as RGBA 1, 1, 1, 1.
		colours.findViewById(R.id.id_btnOK).performClick();
		float[] white = {1, 1, 1, 1};
		assertTrue(Arrays.equals(white, ShapeNatives.getShapeColor(cover.getID(), view)));

		SViewParameters parameters = sView.getConfigure().getParameters();
		// Each pair is a mode button and the gesture mode it sets, fit-centre 7, move 1 and
		// restore 2; the button must also stay pressed.
		int[][] modes = {{R.id.sview_displaydialog_selFitCenter, 7}, {R.id.sview_explosivedialog_selmove, 1},
				{R.id.sview_explosivedialog_selrestore, 2}};
		for (int[] mode : modes) {
			touch(panel.findViewById(mode[0]));
			assertEquals(mode[1], parameters.getGestureMode());
			assertTrue(panel.findViewById(mode[0]).isPressed());
		}
		// Restore mode is still on here, so tapping the housing undoes the transparency set
		// earlier.
		tapPart(sView, 0);
		assertFalse("the restored part is opaque again", ShapeNatives.getShapeTransparent(housing.getID(), view));
		touch(panel.findViewById(R.id.sview_displaydialog_selFitCenter));
		tapPart(sView, 2);
		assertEquals("the view fits on the tapped part", part(sView, 2).getID(), EngineProbe.scene(view, "fitId"));
		touch(panel.findViewById(R.id.sview_explosivedialog_selmove));
		View modelView = (View) sView.getModelView();
		// The drag starts on the Cover row at y 132 and ends at 200, 400, where the moved part
		// must now be found.
		event(modelView, MotionEvent.ACTION_DOWN, 10, 48 + 56 + 28);
		event(modelView, MotionEvent.ACTION_MOVE, 200, 400);
		event(modelView, MotionEvent.ACTION_UP, 200, 400);
		assertEquals("the dragged part is under the finger", cover.getID(), sView.getShape(200, 400));
	}

	@Test
	public void assemblyDialogShowsTheTreeSearchesAndAddsSwitchesAndRemovesViews() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		// This button is clicked rather than touched; it opens the tree panel as a popup.
		viewer.findViewById(R.id.show_assembly_button).performClick();
		View panel = panel();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		ListView tree = panel.findViewById(R.id.sview_viewdialog_assemblylist);
		assertEquals("the root and its five parts", 6, tree.getAdapter().getCount());
		// The root row's expand control collapses the tree to the root alone; a second click
		// expands it again.
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.assembly_ivExEc).performClick();
		assertEquals(1, tree.getAdapter().getCount());
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.assembly_ivExEc).performClick();
		// Row 4 is the gear, part 3, because the root takes row 0 and part i sits at row i + 1.
		View gearRow = tree.getAdapter().getView(4, null, tree);
		assertTrue(((CheckBox) gearRow.findViewById(R.id.assembly_chbVisible)).isChecked());
		gearRow.findViewById(R.id.assembly_chbVisible).performClick();
		assertFalse(ShapeNatives.getShapeVisible(part(sView, 3).getID(), view));
		// Clicking row 2 selects part 1, the Cover.
		tree.performItemClick(null, 2, 2);
		assertEquals(part(sView, 1), sView.getSelector().getShape());

		// "e" is in Gearbox, Cover and Gear
		((EditText) panel.findViewById(R.id.sview_edittext_searchcontext)).setText("e");
		// Search selects all three matches at once.
		touch(panel.findViewById(R.id.sview_searchdialog_search_button));
		assertEquals(3, sView.getSelector().getShapes().size());
		// Next and previous step through the matches, keeping only the current one selected:
		// Gearbox, Cover, then back to Gearbox.
		touch(panel.findViewById(R.id.sview_searchdialog_searchnext_button));
		assertEquals("Gearbox", sView.getSelector().getShape().getName());
		touch(panel.findViewById(R.id.sview_searchdialog_searchnext_button));
		assertEquals("Cover", sView.getSelector().getShape().getName());
		touch(panel.findViewById(R.id.sview_searchdialog_searchnpri_button));
		assertEquals("Gearbox", sView.getSelector().getShape().getName());
		assertEquals(1, sView.getSelector().getShapes().size());

		// The model-view tab shows the views list and its toolbar; the model starts with one view.
		touch(panel.findViewById(R.id.sview_viewdialog_modelview));
		ListView views = panel.findViewById(R.id.sview_viewdialog_pmilist);
		assertEquals(View.VISIBLE, views.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.sview_viewdialog_toolbar).getVisibility());
		assertEquals(1, views.getAdapter().getCount());
		SModel housing = part(sView, 0);
		// The housing is hidden before adding, so the new user view holds it as hidden, which
		// switching views checks below.
		sView.setModelVisible(housing, false, true);
		touch(panel.findViewById(R.id.sview_viewdialog_add_button));
		assertEquals(text(R.string.ViewAdduccess), ShadowToast.getTextOfLatestToast());
		assertEquals(2, views.getAdapter().getCount());
		SModelView added = (SModelView) views.getAdapter().getItem(1);
		assertEquals(SModelViewType.UserView, added.getViewType());
		ImageView preview = views.getAdapter().getView(1, null, views).findViewById(R.id.modelview_icon);
		// The preview arrives later through the main looper; the loop sleeps 20 ms and drains it
		// up to 100 times, about 2 s in all, until a drawable is set.
		for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the preview image is shown", preview.getDrawable());
		// The drawable must not have been created from the icon_history resource.
		assertTrue(shadowOf(preview.getDrawable()).getCreatedFromResId() != R.drawable.icon_history);

		// Applying view 0 shows the housing; applying the added view hides it again.
		views.getAdapter().getView(0, null, views).performClick();
		assertTrue(ShapeNatives.getShapeVisible(housing.getID(), view));
		views.getAdapter().getView(1, null, views).performClick();
		assertFalse("the added view hides the housing", ShapeNatives.getShapeVisible(housing.getID(), view));
		// Back on the tree tab, row 1, the housing, shows the visibility the applied view set.
		touch(panel.findViewById(R.id.sview_viewdialog_assemblyview));
		assertFalse("the tree shows the view's visibility", ((CheckBox) tree.getChildAt(1).findViewById(R.id.assembly_chbVisible)).isChecked());
		touch(panel.findViewById(R.id.sview_viewdialog_modelview));
		// With the added view current, remove deletes it; the remaining default view then refuses
		// removal with a tip toast and stays.
		touch(panel.findViewById(R.id.sview_viewdialog_remove_button));
		assertEquals(text(R.string.ViewDeletesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, views.getAdapter().getCount());
		views.getAdapter().getView(0, null, views).performClick();
		touch(panel.findViewById(R.id.sview_viewdialog_remove_button));
		assertEquals(text(R.string.defaultViewDeleteTip), ShadowToast.getTextOfLatestToast());
		assertEquals(1, views.getAdapter().getCount());

		// Close hides the popup, and the views bar button shows it again.
		touch(panel.findViewById(R.id.sview_viewdialog_closebutton));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		touch(viewer.findViewById(R.id.sview_modelbar_views));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void walkThroughDialogTurnsWalkingOnAndOffSurroundsFixesAPointAndSetsSpeedAndUp() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		touch(viewer.findViewById(R.id.sview_modelbar_walking));
		View panel = panel();
		ToggleButton walking = panel.findViewById(R.id.walkthroughmode);
		// Opening the panel already turns walk-through on, in both the toggle and the native view.
		assertTrue("opening leaves walk-through on", walking.isChecked() && ViewNatives.getWalkThrough(view));
		walking.performClick();
		assertFalse(ViewNatives.getWalkThrough(view));
		assertFalse(walking.isChecked());
		walking.performClick();
		assertTrue(ViewNatives.getWalkThrough(view));

		Spinner speed = panel.findViewById(R.id.walkingspeedSpinner);
		// Speed position 5 gives walk speed 4.0, and up-direction position 4 gives direction 4.
		speed.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4.0f, (Float) EngineProbe.scene(view, "walkSpeed"), 0);
		Spinner up = panel.findViewById(R.id.walkingupwardSpinner);
		up.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, EngineProbe.scene(view, "upDirection"));

		// Surround hides the panel so the next tap goes to the model; tapping part 2 then sets
		// bird's-eye walking and creates a point with a positive id.
		touch(panel.findViewById(R.id.sview_walkingdialog_surround));
		assertFalse("the dialog makes way for the pick", shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().isShowing());
		tapPart(sView, 2);
		assertEquals(true, EngineProbe.scene(view, "walkBirdEye"));
		int point = (Integer) EngineProbe.scene(view, "walkPoint");
		assertTrue(point > 0);

		// The panel is reopened from the bar button before the fixed-point button is touched
		// through the earlier panel reference.
		touch(viewer.findViewById(R.id.sview_modelbar_walking));
		touch(panel.findViewById(R.id.sview_walkingdialog_fixedpoint));
		tapPart(sView, 1);
		// Fixed-point picking turns bird's-eye off and removes the point made by the surround
		// pick, so looking up its position gives null.
		assertEquals(true, EngineProbe.scene(view, "walkFixed"));
		assertEquals(false, EngineProbe.scene(view, "walkBirdEye"));
		assertNull("the point picked before is removed", ShapeNatives.getPosition(point, view));
	}

	@Test
	public void sectionDialogCutsAlongEachPlaneReversesShowsAndMovesThePlaneAndCloseClearsIt() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		// The section button is reached through the quick command bar.
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_modelbar_section));
		View panel = panel();
		// Opening the panel cuts at once: direction 3 at 50 percent, with perspective 6.
		assertTrue(ViewNatives.hasClipPlane(view));
		assertEquals(3, EngineProbe.scene(view, "clipDir"));
		assertEquals(50f, (Float) EngineProbe.scene(view, "clipPct"), 0);
		assertEquals(6, ViewNatives.getPerspective(view));

		// The plane buttons set directions 1 and 2; reversal negates the current one, giving -2.
		touch(panel.findViewById(R.id.sview_sectiondialog_yzsection));
		assertEquals(1, EngineProbe.scene(view, "clipDir"));
		touch(panel.findViewById(R.id.sview_sectiondialog_zxsection));
		assertEquals(2, EngineProbe.scene(view, "clipDir"));
		touch(panel.findViewById(R.id.sview_sectiondialog_sectionreversal));
		assertEquals(-2, EngineProbe.scene(view, "clipDir"));
		// Recording is on only around the show-plane click, so the macro holds that step alone.
		sView.getMacrosManager().setRecord(true);
		touch(panel.findViewById(R.id.sview_sectiondialog_showsectionplane));
		sView.getMacrosManager().setRecord(false);
		assertEquals(true, EngineProbe.scene(view, "clipShowPlane"));
		((SeekBar) panel.findViewById(R.id.sview_sectiondialog_seekBar)).setProgress(30);
		// The slider progress becomes the cut percentage directly, and moving it keeps the
		// reversed direction.
		assertEquals(30f, (Float) EngineProbe.scene(view, "clipPct"), 0);
		assertEquals(-2, EngineProbe.scene(view, "clipDir"));

		// Close removes the cut and shows the command bar again.
		touch(panel.findViewById(R.id.sview_voicedialog_close));
		assertFalse(ViewNatives.hasClipPlane(view));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());
		// showing the plane reapplied the cut, so it was recorded and replays
		assertTrue(sView.getMacrosManager().play());
		assertTrue(ViewNatives.hasClipPlane(view));
		assertEquals(true, EngineProbe.scene(view, "clipShowPlane"));
	}

	@Test
	public void explosiveDialogExplodesTheAssemblyAlongEachDirectionByTheSlider() throws Exception {
		CoreActivity viewer = startViewer(sample());
		int view = viewer.getSView().getNativeViewID();
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_modelbar_explosive));
		View panel = panel();
		// The explosion starts at 0.
		assertEquals(0f, ViewNatives.getExplosive(view), 0);
		((SeekBar) panel.findViewById(R.id.sview_explosivedialog_seekBar)).setProgress(35);
		// Progress 35 gives 70, twice the slider value.
		assertEquals(70f, ViewNatives.getExplosive(view), 0);
		int[] ids = {R.id.sview_explosivedialog_yzdirection, R.id.sview_explosivedialog_zxdirection,
				R.id.sview_explosivedialog_xydirection};
		// The three direction buttons give styles 1, 2 and 0 as (i + 1) % 3, and changing
		// direction keeps the amount at 70.
		for (int i = 0; i < ids.length; i++) {
			touch(panel.findViewById(ids[i]));
			assertEquals((i + 1) % 3, EngineProbe.scene(view, "explodeStyle"));
			assertEquals(70f, ViewNatives.getExplosive(view), 0);
		}
		touch(panel.findViewById(R.id.sview_voicedialog_close));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());
	}

	@Test
	public void randomColoursAfterTheConfirmGiveEveryPartANewColour() {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		int view = sView.getNativeViewID();
		// Each part's colour is captured first so it can be compared after the dialog.
		List<float[]> before = new ArrayList<float[]>();
		for (SModel part : sView.getModel().getSubModels()) {
			before.add(ShapeNatives.getShapeColor(part.getID(), view));
		}
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_displaydialog_allmodelcolor));
		// Negative leaves colours unchanged, checked on part 0; positive must give every part a
		// colour different from its earlier one.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Arrays.equals(before.get(0), ShapeNatives.getShapeColor(part(sView, 0).getID(), view)));
		touch(viewer.findViewById(R.id.sview_displaydialog_allmodelcolor));
		press(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < before.size(); i++) {
			assertFalse(Arrays.equals(before.get(i), ShapeNatives.getShapeColor(part(sView, i).getID(), view)));
		}
	}

	@Test
	public void saveMenuTakesASnapshotSavesAsACopyAndSavesInPlace() {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_displaydialog_savefile));
		// The menu has three items: 0 takes a snapshot, 1 saves as a copy, 2 saves in place.
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(text(R.string.imagessave), ShadowToast.getTextOfLatestToast());
		// The snapshot is a single PNG in the app's external pictures directory.
		File pictures = viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		assertEquals(1, pictures.list().length);
		assertTrue(pictures.list()[0].endsWith(".png"));

		touch(viewer.findViewById(R.id.sview_displaydialog_savefile));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Saving a copy needs a positive answer in a second dialog; the copy, Gearbox_0.svl in a
		// directory named My Models, becomes the open model and the title shows its name.
		press(DialogInterface.BUTTON_POSITIVE);
		File copy = new File(sView.getModelFile());
		assertTrue(copy.isFile());
		assertEquals("My Models/Gearbox_0.svl", copy.getParentFile().getName() + "/" + copy.getName());
		assertEquals("SView - Gearbox_0.svl",
				((TextView) viewer.findViewById(R.id.sview_titlebar_name)).getText().toString());

		// The copy is deleted, so save in place must write it again for the file check to pass.
		assertTrue(copy.delete());
		touch(viewer.findViewById(R.id.sview_displaydialog_savefile));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue("saved in place", copy.isFile());
		assertEquals(text(R.string.saveassuccess), ShadowToast.getTextOfLatestToast());

		// A second viewer on the sample saves another copy; since Gearbox_0.svl already exists,
		// the new name is Gearbox_1.svl.
		CoreActivity again = startViewer(sample());
		touch(again.findViewById(R.id.sview_quick_command));
		touch(again.findViewById(R.id.sview_displaydialog_savefile));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("the first copy is kept", "Gearbox_1.svl", new File(again.getSView().getModelFile()).getName());
	}

	@Test
	public void saveMenuRefusesToSaveAFileTypeTheEngineCannotWrite() throws Exception {
		// A small OBJ text with one group and one vertex is enough to open a model of this type.
		File obj = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bracket.obj");
		try (FileWriter w = new FileWriter(obj)) {
			w.write("g Plate\nv 0 0 0\n");
		}
		CoreActivity viewer = startViewer(obj);
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_displaydialog_savefile));
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// Item 1, save as a copy, and item 2, save in place, each show a refusal toast, and the
		// model file stays the OBJ path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(text(R.string.savetypesvlstl), ShadowToast.getTextOfLatestToast());
		touch(viewer.findViewById(R.id.sview_displaydialog_savefile));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(text(R.string.savetypesvl), ShadowToast.getTextOfLatestToast());
		assertEquals(obj.getPath(), viewer.getSView().getModelFile());
	}
}
