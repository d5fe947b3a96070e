/*
 * Drives the training mode on the sample gearbox through the real screens. A command-bar button
 * opens it, the task picker chooses a task from Gearbox.task beside the sample, and steps are
 * worked by buttons and by synthetic touch gestures on the model view and the part bin. The
 * viewer, its SView and the TraningManager are kept in fields that either start or the test itself
 * fills. Several tests first rewrite or delete the task file to set up their case. Results are
 * read from the bars' views, part visibility, native offsets, the bin's item names and the latest
 * toast or dialog.
 */
package ht.sview.training;

import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static ht.sview.api.CoreActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.model.SModel;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;
import ht.svbase.views.Vector3;
import ht.sview.R;
import ht.sview.api.CoreActivity;

/**
 * The assembly training on the sample: practice and exam from the command bar, steps worked with
 * the training bar and by dragging parts between the model view and the part bin, the step list,
 * free disassembly and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/**
	 * Set by start, or directly by tests that edit the task file before they open training.
	 */
	private CoreActivity viewer;
	private SView sView;
	private TraningManager tm;

	@After
	public void dropTraining() {
		// the manager is kept in a static field, as for the app's life
		TraningManager.getTraningManager(null).close();
	}

	private void start(int commandButton) {
		viewer = startViewer(sample());
		sView = viewer.getSView();
		touch(viewer.findViewById(commandButton));
		// Fetched after the command button has opened training; tests that need a task call pick
		// next.
		tm = TraningManager.getTraningManager(sView);
	}

	/** Chooses a row of the task picker and confirms. */
	private void pick(int item) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Selects the row; the positive button then commits the choice, and the idle lets the task
		// load before the asserts.
		shadowOf(picker).clickOnItem(item);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Down, moves and up through the points, as a finger on the view. */
	private static void gesture(View v, float[]... points) {
		// Every event shares one down time, and each later one is stamped 100 ms further on. The
		// first point is ACTION_DOWN, the last ACTION_UP, and any between are ACTION_MOVE, so two
		// equal points make a tap. Idling after each event runs what the view posts.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, points[i][0], points[i][1], 0));
			idle();
		}
	}

	/** The bar's delayed removal runs on a thread: the looper is run until it is done. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 40 rounds, each sleeping 50 ms of real time and moving the looper's clock 100 ms:
		// at most about 2 s real and 4 s of looper time before the assert.
		for (int i = 0; i < 40 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	private SModel part(String name) {
		return sView.getModelMap().get(name);
	}

	/** The centre of the part's box at its place, in the model view's pixels. */
	private float[] place(String name) {
		// The original world position's x and y are used directly as view pixels.
		Vector3 p = part(name).getModelOriginalWorldPosition();
		return new float[] {p.x, p.y};
	}

	private Vector3 offset(String name) {
		// The part's position as the native layer reports it for this view; the tests read 0 on an
		// axis as the part sitting at its place.
		return ShapeNatives.getPosition(part(name).getID(), sView.getNativeViewID());
	}

	private void tapPart(String name) {
		// Down and up on the same point selects the part.
		gesture(sView.getS3dNativeView(), place(name), place(name));
	}

	/** Drags the part in the model view and lets it go at (x, y). */
	private void dragPart(String name, float x, float y) {
		float[] from = place(name);
		// Down on the part, a move 40 px to the right, a move to (x, y), then the up at (x, y).
		gesture(sView.getS3dNativeView(), from, new float[] {from[0] + 40, from[1]}, new float[] {x, y},
				new float[] {x, y});
	}

	/** A point inside the bin's area of the model view. */
	private float[] inBin() {
		// Takes the bin to sit at the model view's right edge and top. For example, a 480 px wide
		// view with a list 120 px wide and 300 px high gives the point (420, 150).
		ListView list = bin();
		return new float[] {sView.getWidth() - list.getWidth() / 2f, list.getHeight() / 2f};
	}

	private void press(int id) {
		// The training bar's buttons are found from the root view of its quit key.
		touch(tm.getTrainingDialog().getQuitKey().getRootView().findViewById(id));
	}

	private ListView bin() {
		return tm.getPartBinDialog().getPartBinlistview();
	}

	private List<String> binNames() {
		List<String> names = new ArrayList<String>();
		// Names in the adapter's order, which is also the order of the bin's rows.
		for (PartBinItem item : tm.getPartBinDialog().getPartBinAdapter().getPartBinItemList()) {
			names.add(item.getName());
		}
		return names;
	}

	private float[] binRow(String name) {
		ListView list = bin();
		// The child index is the item's index less the first visible position, so the row must be
		// on screen. The point is the list's horizontal middle at the row's vertical middle, in
		// list coordinates.
		View row = list.getChildAt(binNames().indexOf(name) - list.getFirstVisiblePosition());
		return new float[] {list.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f};
	}

	private void tapBin(String name) {
		gesture(bin(), binRow(name), binRow(name));
	}

	/** Drags the part's row out of the bin; the part is held 100 px up and left of the finger. */
	private void dragFromBin(String name, float[] to) throws InterruptedException {
		dragFromBin(binRow(name), to);
	}

	private void dragFromBin(float[] row, float[] to) throws InterruptedException {
		// the bin lets a part out at most every 100 ms
		Thread.sleep(150);
		int[] at = new int[2];
		bin().getLocationOnScreen(at);
		// Treats the target as a screen point: it turns it into list coordinates and adds 100 on
		// each axis for the held part's offset. A target of (300, 200) with the list at (380, 0)
		// on screen puts the finger at (20, 300).
		float[] finger = {to[0] + 100 - at[0], to[1] + 100 - at[1]};
		// Down on the row, a 20 px move to the left, a move to the finger, then the up there.
		gesture(bin(), row, new float[] {row[0] - 20, row[1]}, finger, finger);
	}

	private String stepText() {
		return tm.getStepTipBoxDialog().getStepTipBoxTaskStepName().getText().toString();
	}

	/**
	 * Rows of the step list are cast to StepItem.
	 */
	private StepItem stepRow(int row) {
		return (StepItem) tm.getStepTipBoxDialog().getStepAdapter().getItem(row);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private File taskFile() {
		// The task file sits next to the sample model.
		return new File(sample().getParent(), "Gearbox.task");
	}

	@Test
	public void practiceOpensTheTrainingModeAndTheChosenTaskInItsStartState() {
		start(R.id.sview_displaydialog_practice);
		assertTrue(tm.getTrainingDialog().isShow());
		assertTrue(tm.getStepTipBoxDialog().isShow());
		assertTrue(tm.getPartBinDialog().isShow());
		assertTrue(tm.getTimeCountDialog().isShow());
		// Training hides the command bar and the title bar.
		assertEquals(View.GONE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());
		assertEquals(View.GONE, viewer.getTitleBar().getViewGroup().getVisibility());
		assertEquals(string(R.string.train_practice_model), tm.getTimeCountDialog().getTimeCount().getText().toString());

		// no task is open before one is picked
		touch(tm.getTrainingDialog().getRemoveKey());
		assertEquals(string(R.string.train_sel_task), ShadowToast.getTextOfLatestToast());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView tasks = picker.getListView();
		// Three choices: free disassembly at 0, then the tasks, with Close the gearbox at 2.
		assertEquals(3, tasks.getAdapter().getCount());
		assertEquals(string(R.string.train_freehandle), tasks.getAdapter().getItem(0));
		assertEquals("Close the gearbox", tasks.getAdapter().getItem(2));
		pick(2);
		assertEquals("Close the gearbox", tm.getStepTipBoxDialog().getStepTipBoxTaskName().getText().toString());
		assertEquals("Step 1: Put in the shaft", stepText());
		// The assembly task's start state: only the housing shows, and every other part is in the
		// bin, each with a row laid out.
		assertTrue(part("Housing").isVisible());
		for (String name : new String[] {"Shaft", "Gear", "Cover", "Bolt"}) {
			assertFalse(name, part(name).isVisible());
		}
		assertEquals(Arrays.asList("Bolt", "Cover", "Gear", "Shaft"), binNames());
		assertEquals(4, bin().getChildCount());
	}

	@Test
	public void detachStepsByTheButtonAndByDraggingIntoTheBin() throws Exception {
		start(R.id.sview_displaydialog_practice);
		pick(1);
		assertEquals("Step 1: Remove the bolt", stepText());
		tapPart("Bolt");
		// With the bolt tapped, Remove takes it. The step moves on only after the bar's delayed
		// removal, hence the wait.
		touch(tm.getTrainingDialog().getRemoveKey());
		waitFor(() -> stepText().equals("Step 2: Lift the cover"));
		assertFalse(part("Bolt").isVisible());
		assertEquals(Arrays.asList("Bolt"), binNames());
		// The row of step 1 gets the yes mark.
		assertEquals(R.drawable.yes, stepRow(1).getImgId());

		// a part of another step goes back to its place
		float[] bin = inBin();
		// Housing is not step 2's part: a tips toast, the error mark on step 2's row, and the
		// housing stays shown at its place.
		dragPart("Housing", bin[0], bin[1]);
		assertEquals(string(R.string.train_task_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.deletetextnote, stepRow(2).getImgId());
		assertTrue(part("Housing").isVisible());
		assertEquals(0, offset("Housing").y, 0);

		// let go outside the bin: the part goes back to its place
		dragPart("Cover", 100, 400);
		assertTrue(part("Cover").isVisible());
		assertEquals(0, offset("Cover").y, 0);
		// Dropping Cover in the bin completes step 2.
		dragPart("Cover", bin[0], bin[1]);
		assertFalse(part("Cover").isVisible());
		assertEquals(Arrays.asList("Bolt", "Cover"), binNames());
		assertEquals(R.drawable.yes, stepRow(2).getImgId());
		assertEquals("Step 3: Pull out the shaft and the gear", stepText());

		// Skip does step 3 itself, moving shaft and gear into the bin. With every step done, the
		// tip reads task over and the finish dialog opens.
		press(R.id.trainning_skip_button);
		assertFalse(part("Shaft").isVisible());
		assertFalse(part("Gear").isVisible());
		assertEquals(4, binNames().size());
		assertEquals(string(R.string.train_task_over), stepText());
		assertEquals(string(R.string.train_finish), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void attachStepsFromTheBinByTheButtonAndByDraggingOntoThePlace() throws Exception {
		start(R.id.sview_displaydialog_practice);
		pick(2);
		// Gear before Shaft is out of order: a tips toast, the error mark on row 2 (step 1's row
		// in this task), and the gear stays in the bin.
		tapBin("Gear");
		touch(tm.getTrainingDialog().getAssembleKey());
		assertEquals(string(R.string.train_task_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.deletetextnote, stepRow(2).getImgId());
		assertFalse(part("Gear").isVisible());

		tapBin("Shaft");
		touch(tm.getTrainingDialog().getAssembleKey());
		assertTrue(part("Shaft").isVisible());
		assertEquals(R.drawable.yes, stepRow(2).getImgId());
		assertEquals(Arrays.asList("Bolt", "Cover", "Gear"), binNames());
		assertEquals("Step 2: Fit the gear", stepText());

		// let go away from its place: the part goes back into the bin
		dragFromBin("Gear", new float[] {place("Gear")[0] + 150, place("Gear")[1]});
		// 150 px to the right of its place is too far: a location error and no change of step.
		assertEquals(string(R.string.train_location_error), ShadowToast.getTextOfLatestToast());
		assertFalse(part("Gear").isVisible());
		assertEquals("Step 2: Fit the gear", stepText());

		// 30 px right and 20 px down is accepted, and the part snaps to its place, so its x offset
		// is 0; the cover's step comes next.
		dragFromBin("Gear", new float[] {place("Gear")[0] + 30, place("Gear")[1] + 20});
		assertTrue(part("Gear").isVisible());
		assertEquals(0, offset("Gear").x, 0);
		assertEquals(Arrays.asList("Bolt", "Cover"), binNames());
		assertEquals("Step 3: Put on the cover", stepText());

		// Skip puts on the cover, which leaves the bolt as the last step.
		press(R.id.trainning_skip_button);
		assertTrue(part("Cover").isVisible());
		assertEquals(Arrays.asList("Bolt"), binNames());
		assertEquals("Step 4: Screw in the bolt", stepText());
	}

	@Test
	public void aDragFromBelowTheBinsRowsAfterATapOnARowTakesNoPart() throws Exception {
		start(R.id.sview_displaydialog_practice);
		pick(2);
		tapBin("Shaft");
		ListView list = bin();
		// The bottom of the last row must lie above the list's bottom, so empty list space lies
		// below the rows; the drag starts halfway into that space.
		float bottom = list.getChildAt(list.getChildCount() - 1).getBottom();
		assertTrue(bottom < list.getHeight());
		dragFromBin(new float[] {list.getWidth() / 2f, (bottom + list.getHeight()) / 2f}, place("Shaft"));
		// Even after the earlier tap on Shaft, that drag takes no part: the shaft stays in the
		// bin, and step 1 remains.
		assertFalse(part("Shaft").isVisible());
		assertEquals(Arrays.asList("Bolt", "Cover", "Gear", "Shaft"), binNames());
		assertEquals("Step 1: Put in the shaft", stepText());
	}

	@Test
	public void aStepListShowingOnlyTheLeafRowsGivesTheTappedRowsItem() {
		StepItem task = new StepItem("Task", 0, 1, -1, true, false);
		StepItem leaf = new StepItem("Leaf", 0, 3, -1, false, false);
		ArrayList<StepItem> top = new ArrayList<StepItem>(Arrays.asList(task, leaf));
		// The shown list holds the task and the leaf; the full list has a step between them.
		StepAdapter adapter = new StepAdapter(top, new ArrayList<StepItem>(Arrays.asList(task,
				new StepItem("Step", 1, 2, 1, false, false), leaf)), LayoutInflater.from(RuntimeEnvironment.getApplication()));
		ListView rows = new ListView(RuntimeEnvironment.getApplication());
		rows.setAdapter(adapter);
		rows.setOnItemClickListener(new StepItemClickListener(adapter));
		// Tapping position 0 must give the task row: the task comes out not expanded, and the
		// shown list keeps its two rows.
		rows.performItemClick(null, 0, 0);
		assertFalse(task.isExpanded());
		assertEquals(2, top.size());
	}

	@Test
	public void theStepListShowsTheStepsWithTheirMarksAndTaskRowsExpandAndCollapse() {
		start(R.id.sview_displaydialog_practice);
		pick(1);
		press(R.id.trainning_skip_button);
		StepTipBoxDialog box = tm.getStepTipBoxDialog();
		ListView steps = (ListView) box.getStepTipBoxTaskName().getRootView().findViewById(R.id.sview_activity_steplist);
		// After step 1 is skipped, five rows show, with step 1 at row 1 carrying its yes mark.
		assertEquals(5, steps.getAdapter().getCount());
		View done = steps.getAdapter().getView(1, null, steps);
		assertEquals("Remove the bolt", ((TextView) done.findViewById(R.id.treeText)).getText().toString());
		ImageView mark = (ImageView) done.findViewById(R.id.homeImg);
		assertEquals(R.drawable.yes, shadowOf(mark.getDrawable()).getCreatedFromResId());

		// Clicking row 4 expands it to nine rows, with Put in the shaft at row 5; clicking row 0
		// then collapses the list to six rows, with Close the gearbox at row 1.
		steps.performItemClick(null, 4, 4);
		assertEquals(9, steps.getAdapter().getCount());
		assertEquals("Put in the shaft", stepRow(5).getContentText());
		steps.performItemClick(null, 0, 0);
		assertEquals(6, steps.getAdapter().getCount());
		assertEquals("Close the gearbox", stepRow(1).getContentText());

		// the steps of the task in hand, numbered
		touch(box.getOpenAllStepListviewKey());
		ListView all = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The three steps of this task, each shown with its number.
		assertEquals(3, all.getAdapter().getCount());
		View first = all.getAdapter().getView(0, null, all);
		assertEquals("Step 1: Remove the bolt", ((TextView) first.findViewById(R.id.treeText)).getText().toString());

		View fold = steps.getRootView().findViewById(R.id.sview_activity_opengroup);
		// The fold button hides and shows the step list in turn.
		touch(fold);
		assertEquals(View.GONE, steps.getVisibility());
		touch(fold);
		assertEquals(View.VISIBLE, steps.getVisibility());

		// another task from the training bar
		press(R.id.trainning_selecttask_button);
		pick(2);
		assertEquals("Close the gearbox", box.getStepTipBoxTaskName().getText().toString());
		assertEquals("Step 1: Put in the shaft", stepText());
	}

	@Test
	public void examCountsDownAndShowsTheScoreOfTheStepsDoneWhenTimeRunsOut() {
		start(R.id.sview_displaydialog_exam);
		assertEquals("Gearbox service exam", tm.getStepTipBoxDialog().getStepTipBoxTaskName().getText().toString());
		assertEquals("Step 1: Remove the bolt", stepText());
		TimeCountDialog time = tm.getTimeCountDialog();
		assertEquals("Score: 0", time.getResultTextView().getText().toString());
		// The count starts from the exam's ten minutes (examtime 10 in the task file). After 2 s
		// it reads about 00:09:58, so only the prefix 00:09:5 is checked.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(time.getTimeCount().getText().toString().startsWith(string(R.string.train_lasttime) + "00:09:5"));

		tapPart("Housing");
		// Housing is not step 1's part, so Remove gives the wrong-move toast.
		touch(tm.getTrainingDialog().getRemoveKey());
		assertEquals(string(R.string.train_do_error), ShadowToast.getTextOfLatestToast());
		press(R.id.trainning_skip_button);
		// After that wrong move and a skip, the score reads 25.
		assertEquals("Score: 25", time.getResultTextView().getText().toString());
		// Running the clock past ten minutes ends the exam: the time-over text, the result dialog
		// with the task name and score, and exam mode off.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
		assertEquals(string(R.string.train_time_over), time.getTimeCount().getText().toString());
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.train_exam_result), shadowOf(result).getTitle());
		assertEquals("Gearbox service exam\n" + string(R.string.train_exam_score) + "25", shadowOf(result).getMessage());
		assertFalse(tm.getStepTipBoxDialog().isOpenExam());
	}

	@Test
	public void severalExamTasksAreOfferedWithoutFreeDisassemblyAndTimedEach() throws Exception {
		viewer = startViewer(sample());
		String tasks = new String(Files.readAllBytes(taskFile().toPath()), StandardCharsets.UTF_8);
		// The exam task's block, from its opening tag up to the closing Tasks tag.
		String exam = tasks.substring(tasks.indexOf("  <Task name=\"Gearbox service exam\""), tasks.indexOf("</Tasks>"));
		// A copy named Quick exam with examtime 1 is appended as a second task. The picker then
		// offers only the two exam tasks, without free disassembly.
		String quick = exam.replace("Gearbox service exam", "Quick exam").replace("examtime=\"10\"", "examtime=\"1\"");
		Files.write(taskFile().toPath(), tasks.replace("</Tasks>", quick + "</Tasks>").getBytes(StandardCharsets.UTF_8));
		sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_displaydialog_exam));
		tm = TraningManager.getTraningManager(sView);
		ListView offered = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, offered.getAdapter().getCount());
		assertEquals("Quick exam", offered.getAdapter().getItem(1));
		pick(1);
		assertEquals("Quick exam", tm.getStepTipBoxDialog().getStepTipBoxTaskName().getText().toString());
		// 61 s passes the one-minute limit, so the result shows a score of 0.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertEquals("Quick exam\n" + string(R.string.train_exam_score) + "0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aTaskWithoutModeOrStartStateIsAPracticeOnTheWholeModel() throws Exception {
		viewer = startViewer(sample());
		// A single task with neither a mode nor a start state.
		Files.write(taskFile().toPath(), ("<Tasks><Task name=\"Look\"><Step name=\"Take the bolt\" type=\"Detach\">"
				+ "<Parts><Path>Bolt</Path></Parts></Step></Task></Tasks>").getBytes(StandardCharsets.UTF_8));
		sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_displaydialog_practice));
		tm = TraningManager.getTraningManager(sView);
		pick(1);
		assertEquals("Step 1: Take the bolt", stepText());
		for (SModel p : sView.getModel().getSubModels()) {
			assertTrue(p.getName(), p.isVisible());
		}
		// Skip still works the step and puts Bolt in the bin.
		press(R.id.trainning_skip_button);
		assertEquals(Arrays.asList("Bolt"), binNames());
	}

	@Test
	public void examNeedsExamTasksAndATaskFile() throws Exception {
		CoreActivity viewer = startViewer(sample());
		// Turns every exam flag off, so the exam button only toasts no_exam.
		String practiceOnly = new String(Files.readAllBytes(taskFile().toPath()), StandardCharsets.UTF_8)
				.replace("isExamMode=\"true\"", "isExamMode=\"false\"");
		Files.write(taskFile().toPath(), practiceOnly.getBytes(StandardCharsets.UTF_8));
		touch(viewer.findViewById(R.id.sview_displaydialog_exam));
		assertEquals(string(R.string.train_no_exam), ShadowToast.getTextOfLatestToast());
		// With the file gone, the exam button toasts no_task, and training does not open.
		assertTrue(taskFile().delete());
		touch(viewer.findViewById(R.id.sview_displaydialog_exam));
		assertEquals(string(R.string.train_no_task), ShadowToast.getTextOfLatestToast());
		assertFalse(TraningManager.getTraningManager(viewer.getSView()).getTrainingDialog().isShow());
	}

	@Test
	public void freeDisassemblyTakesAnyPartIntoTheBinAndPutsItBack() throws Exception {
		viewer = startViewer(sample());
		// without a task file, practice is the free disassembly
		assertTrue(taskFile().delete());
		sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_displaydialog_practice));
		tm = TraningManager.getTraningManager(sView);
		// Free disassembly shows no step box and starts with an empty bin.
		assertEquals(string(R.string.train_freehandle), tm.getTimeCountDialog().getTimeCount().getText().toString());
		assertFalse(tm.getStepTipBoxDialog().isShow());
		assertTrue(tm.getPartBinDialog().isShow());
		assertEquals(0, binNames().size());

		tapPart("Gear");
		touch(tm.getTrainingDialog().getRemoveKey());
		// The removal is delayed, hence the wait for the bin.
		waitFor(() -> binNames().size() == 1);
		assertFalse(part("Gear").isVisible());
		float[] bin = inBin();
		// Any part can go into the bin, here the housing.
		dragPart("Housing", bin[0], bin[1]);
		assertFalse(part("Housing").isVisible());
		assertEquals(Arrays.asList("Gear", "Housing"), binNames());

		tapBin("Gear");
		touch(tm.getTrainingDialog().getAssembleKey());
		assertTrue(part("Gear").isVisible());
		// Dragged back onto its place, the housing shows there again at offset 0, and the bin is
		// empty.
		dragFromBin("Housing", place("Housing"));
		assertTrue(part("Housing").isVisible());
		assertEquals(0, offset("Housing").y, 0);
		assertEquals(0, binNames().size());
	}

	@Test
	public void quitBringsBackTheModelTheBarsAndTheView() throws Exception {
		start(R.id.sview_displaydialog_practice);
		pick(1);
		press(R.id.trainning_skip_button);
		// A drag let go outside the bin, made before the quit.
		dragPart("Shaft", 200, 400);
		assertFalse(part("Bolt").isVisible());

		touch(tm.getTrainingDialog().getQuitKey());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.train_quitpractice), shadowOf(confirm).getMessage());
		// Confirming the quit hides all four dialogs, shows every part at zero x offset, brings
		// back the title and quick bars, and hides main_view_nofull.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(tm.getTrainingDialog().isShow());
		assertFalse(tm.getStepTipBoxDialog().isShow());
		assertFalse(tm.getPartBinDialog().isShow());
		assertFalse(tm.getTimeCountDialog().isShow());
		for (SModel p : sView.getModel().getSubModels()) {
			assertTrue(p.getName(), p.isVisible());
			assertEquals(p.getName(), 0, offset(p.getName()).x, 0);
		}
		assertEquals(View.VISIBLE, viewer.getTitleBar().getViewGroup().getVisibility());
		assertEquals(View.VISIBLE, viewer.getQuickBar().getViewGroup().getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.main_view_nofull).getVisibility());
		// the model view no longer hands dragged parts to the bin
		float[] bin = inBin();
		dragPart("Bolt", bin[0], bin[1]);
		assertTrue(part("Bolt").isVisible());

		// a new entry starts afresh
		touch(viewer.findViewById(R.id.sview_displaydialog_practice));
		pick(2);
		assertEquals("Step 1: Put in the shaft", stepText());
		// All four parts are back in the bin and Bolt is hidden again: nothing of the earlier
		// entry is kept.
		assertEquals(4, binNames().size());
		assertFalse(part("Bolt").isVisible());
	}

	@Test
	public void anExamAfterAQuitFreeDisassemblyIsAFirstEntryAgain() throws Exception {
		viewer = startViewer(sample());
		String tasks = new String(Files.readAllBytes(taskFile().toPath()), StandardCharsets.UTF_8);
		String exam = tasks.substring(tasks.indexOf("  <Task name=\"Gearbox service exam\""), tasks.indexOf("</Tasks>"));
		// Leaves the exam as the only task, so practice opens as free disassembly.
		Files.write(taskFile().toPath(), ("<Tasks>\n" + exam + "</Tasks>").getBytes(StandardCharsets.UTF_8));
		sView = viewer.getSView();
		tm = TraningManager.getTraningManager(sView);
		// Exam, free disassembly, then exam again, each entered and quit in turn; every entry must
		// open as a first one would.
		for (int button : new int[] {R.id.sview_displaydialog_exam, R.id.sview_displaydialog_practice,
				R.id.sview_displaydialog_exam}) {
			touch(viewer.findViewById(button));
			assertTrue(tm.getTrainingDialog().isShow());
			if (button == R.id.sview_displaydialog_practice) {
				assertEquals(string(R.string.train_freehandle), tm.getTimeCountDialog().getTimeCount().getText().toString());
			} else {
				assertEquals("Gearbox service exam", tm.getStepTipBoxDialog().getStepTipBoxTaskName().getText().toString());
				assertEquals("Score: 0", tm.getTimeCountDialog().getResultTextView().getText().toString());
				shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
				assertTrue(tm.getTimeCountDialog().getTimeCount().getText().toString().startsWith(string(R.string.train_lasttime)));
			}
			// Quits and confirms each time; afterwards the gear and the title bar are shown again.
			touch(tm.getTrainingDialog().getQuitKey());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(part("Gear").isVisible());
			assertEquals(View.VISIBLE, viewer.getTitleBar().getViewGroup().getVisibility());
		}
	}
}
