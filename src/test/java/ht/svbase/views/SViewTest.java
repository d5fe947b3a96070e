/*
 * Exercises the viewer component in a Robolectric activity against a small .obj model with three
 * named parts, checking each effect through the component's own getters and through native query
 * functions keyed by the view's id. setUp builds a fresh activity and view and writes the model
 * into a per-test temporary folder; most tests call open() first and look parts up by name with
 * part(). Taps go to the model view at the row heights from rowY. The animation tests keep the
 * player's timer thread and Robolectric's paused main looper in step through awaitTimer and
 * runUntil.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.ImageHelper;

/** What the viewer library does through SView, on an .obj model the test writes. */
@RunWith(RobolectricTestRunner.class)
public class SViewTest {
	/**
	 * JUnit makes a fresh folder before each test and deletes it after; the animation tests write
	 * gearbox.obj.xml into it beside the model before calling openFile.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SView sView;
	private File obj;

	@Before
	public void setUp() throws IOException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sView = new SView(activity);
		activity.setContentView(sView);
		obj = tmp.newFile("gearbox.obj");
		// One object line and two group lines give three parts, Housing, Shaft and Gear in that
		// order, and the root is named after the file's base name; the tests depend on these
		// names, this order and one row per part.
		write(obj, "o Housing\nv 0 0 0\nv 2 1 1\ng Shaft\nv 0 0 0\nv 1 4 1\ng Gear\nv 1 1 1\n");
	}

	private static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	private void open() {
		sView.open(Uri.fromFile(obj));
	}

	/**
	 * Matches the exact name among the root's direct children, so it needs open() first:
	 * getModel() is null before it and after close(). An unknown name fails the test naming the
	 * part.
	 */
	private SModel part(String name) {
		for (SModel m : sView.getModel().getSubModels()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new AssertionError("no part " + name);
	}

	/** The middle of the row the engine stand-in draws for the i-th part. */
	private static float rowY(int i) {
		// Rows are 56 pixels tall from y = 48, so rowY(0) = 76, rowY(1) = 132 and rowY(2) = 188;
		// MeasureDialogTest repeats this formula and the two must stay in step.
		return 48 + 56 * i + 28;
	}

	private void tap(float x, float y) {
		// Down and up share the down time t and the same point, the up 50 ms later, so the model
		// view sees a tap without movement.
		long t = SystemClock.uptimeMillis();
		sView.getModelView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		sView.getModelView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void opensTheModelTreeAndClosesIt() {
		open();
		SModel root = sView.getModel();
		assertEquals("gearbox", root.getName());
		List<String> names = new ArrayList<String>();
		for (SModel m : root.getSubModels()) {
			names.add(m.getName());
			assertSame(m, sView.getModel(m.getID()));
			assertSame(m, sView.getModelMap().get(m.getName()));
		}
		assertEquals(Arrays.asList("Housing", "Shaft", "Gear"), names);
		assertTrue(root.isAssembly());
		assertEquals(obj.getPath(), sView.getModelFile());

		sView.close();
		assertNull(sView.getModel());
		assertNull(sView.getModelFile());
	}

	@Test
	public void hidesColoursAndRestoresParts() {
		open();
		SModel shaft = part("Shaft");
		// The hide shows in the native flag and in hit-testing: at x = 10 in the middle of Shaft's
		// row (y = 132) nothing is found, giving -1.
		sView.setModelVisible(shaft, false, false);
		assertFalse(ShapeNatives.getShapeVisible(shaft.getID(), sView.getNativeViewID()));
		assertEquals(-1, sView.getShape(10, rowY(1)));

		shaft.setInitColor(new SColor(0, 0, 1, 1));
		assertEquals(1f, sView.getShapeColor(shaft.getID(), shaft.getType()).B, 0);
		sView.setModelTransparent(part("Gear"), false);
		assertTrue(ShapeNatives.getShapeTransparent(part("Gear").getID(), sView.getNativeViewID()));

		// restoreView undoes the hide and the transparency together: on the Java model, in the
		// native flags and in hit-testing.
		sView.restoreView();
		assertTrue(shaft.isVisible());
		assertTrue(ShapeNatives.getShapeVisible(shaft.getID(), sView.getNativeViewID()));
		assertEquals(shaft.getID(), sView.getShape(10, rowY(1)));
		assertFalse(ShapeNatives.getShapeTransparent(part("Gear").getID(), sView.getNativeViewID()));
	}

	@Test
	public void tapSelectsAndSearchSteps() {
		open();
		tap(10, rowY(2));
		assertSame(part("Gear"), sView.getSelector().getShape());
		assertTrue(part("Gear").isSelected());
		// The one-element list shows that, with multi-select off, tapping Housing replaces Gear
		// rather than adding to it.
		tap(10, rowY(0));
		assertEquals(Arrays.asList((SShape) part("Housing")), sView.getSelector().getShapes());
		// y = 400 lies below the last row, which ends at 48 + 56 * 3 = 216, so the tap hits
		// nothing and clears both the selector and the part's flag.
		tap(300, 400);
		assertTrue(sView.getSelector().isEmpty());
		assertFalse(part("Housing").isSelected());

		Ssearch search = sView.getModelView().getSearch();
		// Housing and Shaft are expected to match "s" and Gear not, which for Shaft only holds
		// through its capital S; finding all also selects all matches.
		assertEquals(2, search.searchAllFromNameContain("s").size());
		assertEquals(2, sView.getSelector().getShapes().size());
		// Stepping forward goes in tree order and selects only the part found; stepping back from
		// Shaft returns Housing.
		assertSame(part("Housing"), search.searchNextShape("s"));
		assertSame(part("Shaft"), search.searchNextShape("s"));
		assertEquals(Arrays.asList((SShape) part("Shaft")), sView.getSelector().getShapes());
		assertSame(part("Housing"), search.searchPriShape("s"));

		// a shape is removed by its id, also when another object with that id is given
		sView.getSelector().removeShape((SShape) part("Housing").clone());
		assertTrue(sView.getSelector().isEmpty());
		assertFalse(part("Housing").isSelected());
	}

	@Test
	public void openingAModelRestoresTheDisplayDefaultsOfTheSettings() {
		SViewParameters settings = sView.getConfigure().getParameters();
		settings.setShowBox(true);
		settings.setMulSelect(true);
		// Both flags are on before opening, so the assertions pass only if open() resets them to
		// false.
		open();
		assertFalse(settings.isShowBox());
		assertFalse(settings.isMulSelect());
	}

	@Test
	public void switchesDrawModeViewsBackgroundAndAxis() throws IOException {
		open();
		sView.setDrawMode(SModelDrawMode.WireFrame);
		assertEquals(SModelDrawMode.WireFrame, sView.getDrawMode());
		sView.setPerspective(4);
		assertEquals(4, ViewNatives.getPerspective(sView.getNativeViewID()));
		assertTrue(sView.fitScaleView());

		assertTrue(sView.setBackgroundColor(0, 1, 0, 0, 1));
		File picture = tmp.newFile("bg.png");
		// none.png is never created and is refused; bg.png exists, though empty, and is accepted.
		assertFalse(sView.setBackgroundImage(new File(tmp.getRoot(), "none.png").getPath(), 0));
		assertTrue(sView.setBackgroundImage(picture.getPath(), 0));
		sView.setBackgroundUseImage(true);
		assertTrue(sView.getBackgroundUseImage());
		sView.setAxisShow(false);
		// The view hides the axis, then the parameters object shows it; the natives hold the later
		// value, reported as the string "true".
		sView.getConfigure().getParameters().setShowAxis(true);
		assertEquals("true", ht.svbase.natives.Natives.getParameter("showAxis", sView.getNativeViewID()));
	}

	@Test
	public void savesListsSwitchesAndDeletesModelViewsWithNotes() {
		open();
		ModelViewManger views = sView.getModelViewManger();
		assertEquals(1, views.getModelViewList().size());
		assertEquals(SModelViewType.DefaultView, views.getModelViewList().get(0).getViewType());

		SModel gear = part("Gear");
		// Gear is hidden and the note created and added before the user view is made, so that view
		// captures both; create() must succeed before the note goes to the manager.
		sView.setModelVisible(gear, false, false);
		TextNote note = new TextNote();
		note.setsView(sView);
		note.setText("check teeth");
		note.setAnchorX(100);
		note.setAnchorY(300);
		assertTrue(note.create());
		sView.getMeasureManager().add(note);
		SModelView hidden = views.create(SModelViewType.UserView.getValue(), "no gear");
		views.add(hidden);
		assertEquals(2, views.getModelViewList().size());

		// Switching to the default view shows Gear again and drops the note from the manager;
		// switching back restores both, with the same text.
		views.setCurrentModelView(views.getModelViewList().get(0));
		assertTrue(gear.isVisible());
		assertTrue(sView.getMeasureManager().getMeasures(Measure.MEASURE_TEXT_NOTE).isEmpty());

		views.setCurrentModelView(hidden);
		assertFalse(gear.isVisible());
		List<Measure> notes = sView.getMeasureManager().getMeasures(Measure.MEASURE_TEXT_NOTE);
		assertEquals(1, notes.size());
		assertEquals("check teeth", ((TextNote) notes.get(0)).getText());

		views.delete(hidden);
		assertEquals(1, views.getModelViewList().size());
		assertEquals(SModelViewType.DefaultView, views.getCurrentModelView().getViewType());
	}

	@Test
	public void setsAndClearsSectionAndExplosion() {
		open();
		sView.setClipPlane(1, 40, true, false);
		assertTrue(ViewNatives.hasClipPlane(sView.getNativeViewID()));
		sView.clearClipPlane();
		assertFalse(ViewNatives.hasClipPlane(sView.getNativeViewID()));

		sView.setExplosive(0, 60);
		assertEquals(60f, ViewNatives.getExplosive(sView.getNativeViewID()), 0);
		sView.clearExplosive();
		assertEquals(-1f, ViewNatives.getExplosive(sView.getNativeViewID()), 0);
	}

	@Test
	public void snapshotsAndSavesTheSceneThatOpensAgain() {
		open();
		String png = new File(tmp.getRoot(), "shot.png").getPath();
		// inJustDecodeBounds reads only the header, so a positive width proves a decodable image
		// without loading its pixels.
		assertNotNull(sView.snapShot(png));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(png, bounds);
		assertTrue(bounds.outWidth > 0);

		sView.setModelVisible(part("Shaft"), false, false);
		sView.getModelViewManger().add(sView.getModelViewManger().create(2, "saved view"));
		File saved = new File(tmp.getRoot(), "gearbox.svl");
		sView.saveFile(saved.getPath());
		// Closing first means the asserted state comes from the .svl file alone: three parts,
		// Shaft still hidden and the saved view at index 1.
		sView.close();
		sView.open(Uri.fromFile(saved));
		assertEquals(3, sView.getModel().getSubModels().size());
		assertFalse(part("Shaft").isVisible());
		assertEquals(2, sView.getModelViewManger().getModelViewList().size());
		assertEquals("saved view", sView.getModelViewManger().getModelViewList().get(1).getName());
	}

	@Test
	public void angleMeasureIsListedDraggedAndDeleted() {
		open();
		int view = sView.getNativeViewID();
		int unknown = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue();
		MeasureAngle angle = new MeasureAngle();
		angle.setsView(sView);
		angle.setMeasureType(Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
		// An edge picked on Housing's row and a face on Shaft's row fit the line-to-face angle
		// type; the unknown geometry type is passed as the attribute argument.
		angle.setFirstShape(ShapeNatives.selectShape(10, rowY(0), SShape.ShapeType.SHAPE_EDGE.getValue(), unknown, view));
		angle.setSecondShape(ShapeNatives.selectShape(10, rowY(1), SShape.ShapeType.SHAPE_FACE.getValue(), unknown, view));
		angle.setAnchorX(50);
		angle.setAnchorY(400);
		assertTrue(angle.create());
		sView.getMeasureManager().add(angle);
		assertSame(angle, sView.getMeasureManager().getMeasureById(angle.getID()));
		// (60, 390) is 10 pixels right of and above the anchor (50, 400) and hits the label; the
		// label id it returns maps back to this same Java object.
		int label = sView.preSelect(60, 390, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), unknown);
		assertSame(angle, sView.getModelView().getNativeObjectManager().getShape(label));

		angle.updateImagePos(new Vector2(200, 420));
		assertEquals(200f, ShapeNatives.getMeasureImagePos(angle.getID(), view)[0], 0);

		// The id is kept because after removal the natives return null for this label's position.
		int id = angle.getID();
		assertTrue(sView.getMeasureManager().remove(angle));
		assertNull(ShapeNatives.getMeasureImagePos(id, view));
		assertTrue(sView.getMeasureManager().getMeasures(Arrays.asList(Measure.MEASURE_TYPE_LINE_FACE_ANGLE)).isEmpty());
	}

	@Test
	public void animationPlaysPausesSeeksLoopsAndEnds() throws Exception {
		open();
		write(new File(tmp.getRoot(), "gearbox.obj.xml"), "<Animation><Process name=\"Take apart\">"
				+ "<Step name=\"Lift housing\" duration=\"1\">Lift it</Step>"
				+ "<Step name=\"Pull shaft\" duration=\"2\">Pull it</Step></Process></Animation>");
		AnimationPlayer player = sView.getAnimationPlayer();
		assertTrue(player.openFile());
		assertEquals(2, player.getAnimationTasks().size());

		player.playAll();
		// The timer thread starts playback by itself, so this waits in real time while the looper
		// clock stands still.
		awaitTimer(() -> player.isPlaying());
		assertEquals("Lift housing", player.getActiveTask().getName());
		// Advancing the main looper clock 500 ms moves playback into the first step before the
		// pause.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		player.pause();
		assertFalse(player.isPlaying());
		assertEquals(25, player.getPercent(), 1);

		// Next, previous and a seek each resume playback on the named step; seeking to 75 percent
		// lands in the second step and keeps that percent within 2.
		player.playNext();
		awaitTimer(() -> player.isPlaying() && "Pull shaft".equals(player.getActiveTask().getName()));
		player.playPre();
		awaitTimer(() -> player.isPlaying() && "Lift housing".equals(player.getActiveTask().getName()));
		player.setPercent(75);
		awaitTimer(() -> player.isPlaying() && "Pull shaft".equals(player.getActiveTask().getName()));
		assertEquals(75, player.getPercent(), 2);

		// With looping on, playback wraps back to the first step; with it off, it runs out to no
		// active task and stops.
		player.setLoop(true);
		runUntil(() -> player.getActiveTask() != null && "Lift housing".equals(player.getActiveTask().getName()));
		player.setLoop(false);
		runUntil(() -> player.getActiveTask() == null);
		assertFalse(player.isPlaying());
	}

	@Test
	public void playProcessPlaysTheStepsOfThatProcessOnly() throws Exception {
		open();
		// ids are issued one by one: process A (two digits, say 15), its step, 98 empty processes,
		// then process B, whose id (115) ends with A's
		StringBuilder pads = new StringBuilder();
		for (int i = 0; i < 98; i++) {
			pads.append("<Process name=\"empty\"/>");
		}
		write(new File(tmp.getRoot(), "gearbox.obj.xml"), "<Animation><Process name=\"A\">"
				+ "<Step name=\"Lift housing\" duration=\"0.2\">Lift it</Step></Process>" + pads
				+ "<Process name=\"B\"><Step name=\"Pull shaft\" duration=\"0.2\">Pull it</Step></Process></Animation>");
		AnimationPlayer player = sView.getAnimationPlayer();
		assertTrue(player.openFile());
		List<AnimationPlayer.AnimationTask> all = player.getAnimationTasksWithProcess();
		// Index 100 is process B: A at 0, its step at 1, the 98 empty processes at 2 to 99.
		assertEquals("1" + all.get(0).getId(), all.get(100).getId());

		player.setActiveTask(player.getTask(0));
		player.playProcess();
		awaitTimer(() -> player.isPlaying());
		// Ten rounds give 2.5 s of looper time and 1 s of real time, far beyond the 0.2 s steps,
		// so playback has ended; had B's step also played, the active task would not be A's step.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertFalse(player.isPlaying());
		assertSame(player.getTask(0), player.getActiveTask());
	}

	@Test
	public void aListenerAddedWhileTheTimerTicksKeepsPlaybackGoing() throws Exception {
		open();
		write(new File(tmp.getRoot(), "gearbox.obj.xml"), "<Animation><Process name=\"Take apart\">"
				+ "<Step name=\"Lift housing\" duration=\"1\">Lift it</Step></Process></Animation>");
		AnimationPlayer player = sView.getAnimationPlayer();
		assertTrue(player.openFile());
		CountDownLatch ticking = new CountDownLatch(1), added = new CountDownLatch(1), ticksLater = new CountDownLatch(1);
		// This listener blocks the tick that calls it until the second listener has been added, so
		// that addition happens while a tick is being delivered.
		player.addTaskListener(new OnTick(() -> {
			ticking.countDown();
			try {
				added.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}));
		player.playAll();
		assertTrue(ticking.await(5, TimeUnit.SECONDS));
		player.addTaskListener(new OnTick(ticksLater::countDown));
		added.countDown();
		// A tick reaching the second listener shows playback went on after the mid-tick addition.
		assertTrue(ticksLater.await(5, TimeUnit.SECONDS));
	}

	/** A task listener that runs its action on each tick. */
	private static class OnTick implements AnimationPlayer.AnimatinTaskListener {
		private final Runnable action;

		OnTick(Runnable action) {
			this.action = action;
		}

		public void onTick(Object player, Object activeTask) {
			action.run();
		}

		public void onExecute(Object player, Object activeTask) {
		}

		public void onActive(Object player, Object activeTask) {
		}

		public void onStopTask(Object player, Object activeTask) {
		}
	}

	/** Waits for the player's timer thread, with the clock standing still. */
	private static void awaitTimer(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 60 checks 100 ms apart, about 6 s of real time; the final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets the clock run while the player's timer thread plays on. */
	private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds, each advancing the looper clock 250 ms and sleeping 100 ms: at most 25
		// s of looper time and about 10 s of real time.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void renderAndSectionMacrosReplay() {
		open();
		Macro render = MacroFactory.createDisplayMode(sView, SModelDrawMode.Solid, null);
		Macro section = MacroFactory.createShowSection(sView, 2, 30, true, true);
		// The draw mode is switched to wireframe after the macros are built, so only replaying the
		// macro rebuilt from JSON can bring back Solid.
		Macro json = MacroFactory.fromJSON(sView, render.toJSON());
		sView.setDrawMode(SModelDrawMode.WireFrame);

		assertTrue(json.handler());
		assertEquals(SModelDrawMode.Solid, sView.getDrawMode());
		assertTrue(section.handler());
		assertTrue(ViewNatives.hasClipPlane(sView.getNativeViewID()));
		assertTrue(MacroFactory.createClearSection(sView).handler());
		assertFalse(ViewNatives.hasClipPlane(sView.getNativeViewID()));
	}

	@Test
	public void aClonedPointMovesAlone() {
		SPoint point = new SPoint(1, 2, 3);
		SPoint moved = (SPoint) point.clone();
		moved.setXYZ(4, 5, 6);
		// The original still prints 1, 2, 3 with six decimals after the clone moved, so the two do
		// not share coordinates.
		assertEquals("1.000000 2.000000 3.000000", point.toString());
	}

	@Test
	public void imagesAreSavedAndMarkedAndAnUnreadableVideoGivesNoThumbnail() throws IOException {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		assertTrue(ImageHelper.revisionImageSize(picture, tmp.newFile("small.jpg").getPath(), Bitmap.CompressFormat.JPEG));
		Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		mark.eraseColor(Color.RED);
		// The 4 x 4 mark placed at (2, 2) covers pixels 2 to 5, so (3, 3) is red in the result
		// while the source keeps its all-zero pixel: a new bitmap is returned.
		Bitmap marked = ImageHelper.addMarkToImage(picture, mark, 2, 2);
		assertEquals(Color.RED, marked.getPixel(3, 3));
		assertEquals(0, picture.getPixel(3, 3));
		assertNull(ImageHelper.getVideoThumbnail(new File(tmp.getRoot(), "none.mp4").getPath(), 20, 20,
				MediaStore.Images.Thumbnails.MINI_KIND));
	}
}
