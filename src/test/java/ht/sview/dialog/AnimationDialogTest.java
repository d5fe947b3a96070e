/*
 * Tests the animation bar, its step panel and the panel's step list on the sample's animation,
 * whose process and step names the assertions use. The player runs on its own timer thread. So
 * await polls with real sleeps while the Robolectric clock stands still, and idle runs the main
 * looper so the views pick up the player's state. The clock is moved only by explicit idleFor
 * calls, which makes step timing deterministic. content reads the private dialog view of an
 * SViewDialog by reflection, so the panels' widgets can be found.
 */
package ht.sview.dialog;

import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static ht.sview.api.CoreActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.api.CoreActivity;

/** The animation bar of the command bar, its step panel and the panel's step list, on the sample's animation. */
@RunWith(RobolectricTestRunner.class)
public class AnimationDialogTest {

	@Test
	public void withoutAnAnimationFileTheBarSaysSo() {
		// The animation file is deleted before start. Opening the bar then only shows a toast, and
		// the player holds no tasks.
		assertTrue(new File(SApplication.getCurrent().getRootPath(), "GearboxSA.xml").delete());
		CoreActivity viewer = startViewer(sample());
		touch(viewer.findViewById(R.id.sview_modelbar_ani));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noanifile),
				ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.getSView().getAnimationPlayer().getAnimationTasks().isEmpty());
	}

	@Test
	public void barPlaysPausesStepsSeeksTakesItsOptionsAndExits() throws Exception {
		CoreActivity viewer = startViewer(sample());
		SView sView = viewer.getSView();
		AnimationPlayer player = sView.getAnimationPlayer();
		View commandBar = viewer.findViewById(R.id.sview_activity_commandbar);
		// The command bar is shown first, so the test can check that the animation bar hides it
		// while open.
		touch(viewer.findViewById(R.id.sview_quick_command));
		touch(viewer.findViewById(R.id.sview_modelbar_ani));
		AnimationDialog bar = viewer.getCommandBar().getAnimationDialog();
		assertTrue(bar.isShow());
		assertEquals(View.GONE, commandBar.getVisibility());
		View root = content(bar);
		ImageView icon = root.findViewById(R.id.sview_anidialog_playbutton);
		SeekBar position = root.findViewById(R.id.sview_anidialog_position);

		// Playback starts by itself with the first step.
		await(() -> playing(player, "Remove the bolt"));
		idle();
		// While playing, the play button shows the stop drawable.
		assertEquals(R.drawable.button_anistop, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// 1 s into the first of three steps, which lasts 2 s: a sixth of the whole
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		// 1 s of the 6 s total is 100/6 ≈ 16.7%, so 16 or 17 passes the check within 1.
		await(() -> {
			idle();
			return Math.abs(position.getProgress() - 16) <= 1;
		});

		// The play button pauses playback and shows the play drawable again.
		touch(root.findViewById(R.id.sview_anidialog_play));
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.button_ani, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Next and previous each jump to a step and play it.
		touch(root.findViewById(R.id.sview_anidialog_next));
		await(() -> playing(player, "Lift the cover"));
		touch(root.findViewById(R.id.sview_anidialog_pre));
		await(() -> playing(player, "Remove the bolt"));
		// the step that played when previous was pressed is not skipped afterwards
		shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
		// 2 s is the first step's full length, so after it the second step plays.
		await(() -> playing(player, "Lift the cover"));

		// a tap in the middle of the slider: the middle of the second step, the one that plays
		tap(position, position.getPaddingLeft() + (position.getWidth() - position.getPaddingLeft()
				- position.getPaddingRight()) / 2f);
		// The x is the left padding plus half the track width, the slider's midpoint, which gives
		// about 50%.
		await(() -> playing(player, "Lift the cover"));
		assertEquals(50, player.getPercent(), 2);
		// a tap at the slider's start, whose progress 0 is no control code: the first step
		tap(position, position.getPaddingLeft());
		await(() -> playing(player, "Remove the bolt"));

		touch(root.findViewById(R.id.sview_anidialog_more));
		assertTrue(bar.aniMorePop.isShowing());
		View more = bar.aniMorePop.getContentView();
		((Spinner) more.findViewById(R.id.sview_anidialog_speedspinner)).setSelection(4);
		// Idling delivers the spinner selection. Index 4 sets speed 8.
		idle();
		assertEquals(8f, player.getSpeed(), 0);
		more.findViewById(R.id.sview_anidialog_loop).performClick();
		assertTrue(player.isLoop());
		// The camera toggle starts checked. One click turns camera use off in both the player and
		// the stored parameters.
		ToggleButton camera = more.findViewById(R.id.sview_anidialog_cbUseCamera);
		assertTrue("the camera is used", camera.isChecked());
		camera.performClick();
		assertFalse(player.getUseCamera());
		assertFalse(sView.getConfigure().getParameters().getUseCameraWhenPlayAnimate());

		SModel gear = sView.getModel().getSubModels().get(3);
		// A hidden part must be visible again after exit, and the command and quick bars return.
		sView.setModelVisible(gear, false, false);
		touch(root.findViewById(R.id.sview_anidialog_exit));
		assertFalse(bar.isShow());
		assertFalse(player.isPlaying());
		assertFalse(bar.aniSetpDialog.isShow());
		assertTrue(gear.isVisible());
		assertEquals(View.VISIBLE, commandBar.getVisibility());
		assertEquals(View.VISIBLE, viewer.getQuickBar().getViewGroup().getVisibility());
	}

	@Test
	public void stepPanelShowsTheStepDragsAndItsListPlaysFromATappedStep() throws Exception {
		CoreActivity viewer = startViewer(sample());
		AnimationPlayer player = viewer.getSView().getAnimationPlayer();
		touch(viewer.findViewById(R.id.sview_modelbar_ani));
		// The step panel opens along with the bar.
		AniSetpDialog panel = viewer.getCommandBar().getAnimationDialog().aniSetpDialog;
		await(() -> playing(player, "Remove the bolt"));
		idle();
		assertTrue(panel.isShow());
		View root = content(panel);
		assertPanel(root, "Disassembly", "Remove the bolt", "Unscrew the bolt from the cover.");

		View layout = root.findViewById(R.id.anistep_layout);
		long t = SystemClock.uptimeMillis();
		// A drag from (5, 5) to (300, 400) moves the panel window. Its x becomes 300 minus half
		// the layout's width, and its y becomes 400.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 300, 400, 0));
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) root.getRootView().getLayoutParams();
		assertEquals(300 - layout.getWidth() / 2, at.x);
		assertEquals(400, at.y);

		// A click on the step layout shows the step list, and a second click hides it.
		root.findViewById(R.id.step_layout).performClick();
		idle();
		assertTrue(panel.aniListDialog.isShow());
		ListView list = content(panel.aniListDialog).findViewById(R.id.listView1);
		// Four rows: row 0 is the process and is not clickable, and rows 1 to 3 are steps. The
		// playing step's text is red.
		assertEquals(4, list.getChildCount());
		assertFalse("a process is no step to play", list.getChildAt(0).isClickable());
		assertEquals(Color.RED, text(list.getChildAt(1)).getCurrentTextColor());
		// a process row recycled for a step takes the step's look, and back
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview).getVisibility());
		assertNull(row.getBackground());
		assertEquals(0, list.getAdapter().getView(0, row, list).getPaddingLeft());

		// Tapping the row of the third step plays that step. The red text then moves from row 1 to
		// row 3.
		list.getChildAt(3).performClick();
		await(() -> playing(player, "Pull the shaft"));
		idle();
		assertPanel(root, "Disassembly", "Pull the shaft", "Pull the shaft with the gear out of the housing.");
		assertEquals(Color.BLACK, text(list.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.RED, text(list.getChildAt(3)).getCurrentTextColor());
		// a tap on the row of the step that plays plays it again
		list.getChildAt(3).performClick();
		await(() -> playing(player, "Pull the shaft"));
		// Toggling the step layout again closes the list.
		root.findViewById(R.id.step_layout).performClick();
		assertFalse(panel.aniListDialog.isShow());
	}

	private static void assertPanel(View root, String process, String step, String info) {
		// The three text views must read the process, the step and the step's description.
		assertEquals(process, ((TextView) root.findViewById(R.id.aniprocess)).getText().toString());
		assertEquals(step, ((TextView) root.findViewById(R.id.anistep)).getText().toString());
		assertEquals(info, ((TextView) root.findViewById(R.id.anistepinfo)).getText().toString());
	}

	private static TextView text(View row) {
		return row.findViewById(R.id.textView);
	}

	/** What a panel shows (SViewDialog keeps it to itself). */
	static View content(SViewDialog dialog) throws Exception {
		// The field is looked up by name, so renaming it in SViewDialog makes this throw.
		Field f = SViewDialog.class.getDeclaredField("dialog");
		f.setAccessible(true);
		return (View) f.get(dialog);
	}

	private static boolean playing(AnimationPlayer player, String step) {
		// The null check covers the moments when no task is active. A match needs both playing and
		// the named step.
		return player.isPlaying() && player.getActiveTask() != null && step.equals(player.getActiveTask().getName());
	}

	private static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// Both events sit at half the view's height, 40 ms apart, and the main looper is idled
		// afterwards so the seek takes effect.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the player's timer thread, with the clock standing still. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 60 polls 100 ms apart, about 6 s of wall time, stopping as soon as the condition
		// holds.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The condition is checked once more, so the test fails if it never became true.
		assertTrue(done.getAsBoolean());
	}
}
