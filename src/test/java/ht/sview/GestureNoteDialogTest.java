/*
 * Drives the gesture note dialog of a running viewer with simulated strokes, then reads the note
 * file back through a GestureView to check stroke count, colours, points and undo across two
 * openings of the dialog. The viewer, sample model and touch helper come from CoreActivityTest. A
 * second test checks that loading strokes repeatedly leaves no file descriptors open.
 */
package ht.sview;

import static ht.sview.api.CoreActivityTest.sample;
import static ht.sview.api.CoreActivityTest.startViewer;
import static ht.sview.api.CoreActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ht.sview.api.CoreActivity;
import ht.sview.dialog.GestureNoteDialog;
import ht.sview.note.GestureOverlayView;
import ht.sview.note.GestureStroke;
import ht.sview.note.GestureView;

/** The gesture note of the command bar: strokes drawn over the model, kept beside the model file. */
@RunWith(RobolectricTestRunner.class)
public class GestureNoteDialogTest {
	private CoreActivity viewer;
	private GestureNoteDialog dialog;
	private GestureOverlayView overlay;

	private void open() {
		touch(viewer.findViewById(R.id.sview_measuredialog_pnttopnt));
		dialog = (GestureNoteDialog) viewer.getCommandBar().getCurDialog();
		ViewGroup content = viewer.findViewById(R.id.main_view_content);
		// The overlay is taken as the last child of the main content, so the dialog must have
		// added it on top when it opened.
		overlay = (GestureOverlayView) content.getChildAt(content.getChildCount() - 1);
	}

	private void press(int id) {
		touch(dialog.dialog.findViewById(id));
	}

	/**
	 * Down at (x, y), moves to (x + 20, y + 10) and (x + 40, y + 30), up at the last point: for
	 * (60, 150) that gives 60,150, 80,160, 100,180, the buffer asserted below.
	 */
	private void stroke(float x, float y) {
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 20, y + 10, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
	}

	private static List<GestureStroke> read(File file) throws Exception {
		GestureView view = new GestureView();
		view.setFile(file.getPath());
		view.load(file.getPath());
		return view.getStrokes();
	}

	@Test
	public void strokesInThePenColourUndoAndCloseKeepThemBesideTheModel() throws Exception {
		viewer = startViewer(sample());
		File noteFile = new File(SFileManager.getNoteFileName(viewer.getSView().getModelFile()));
		assertFalse(noteFile.exists());
		open();
		assertTrue(dialog.isShow());
		// The first stroke comes before any colour press, so it takes the default black; undo
		// later drops the blue one, leaving two.
		stroke(10, 100);
		press(R.id.sview_gnotedialog_red);
		stroke(60, 150);
		press(R.id.sview_gnotedialog_blue);
		stroke(110, 200);
		press(R.id.sview_gnotedialog_undo);
		press(R.id.sview_gnotedialog_close);
		assertFalse(dialog.isShow());
		assertEquals(null, overlay.getParent());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());

		List<GestureStroke> kept = read(noteFile);
		assertEquals(2, kept.size());
		assertEquals(Color.BLACK, kept.get(0).getColor());
		assertEquals(Color.RED, kept.get(1).getColor());
		assertEquals(Arrays.asList(60, 150, 80, 160, 100, 180), kept.get(1).getPointBuf());

		// Reopening loads the saved strokes, so undo now removes the red one and close writes a
		// single black stroke.
		open();
		press(R.id.sview_gnotedialog_undo);
		press(R.id.sview_gnotedialog_close);
		kept = read(noteFile);
		assertEquals("the strokes came back and the last was undone", 1, kept.size());
		assertEquals(Color.BLACK, kept.get(0).getColor());
	}

	@Test
	public void loadingTheStrokesLeavesTheFileClosed() throws Exception {
		File file = File.createTempFile("strokes", ".xml");
		GestureView view = new GestureView();
		view.setFile(file.getPath());
		view.save();
		// Counts the process's open descriptors through /proc/self/fd, which exists on Linux; the
		// same count after 20 loads means each load closes its file.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			view.load(file.getPath());
		}
		assertEquals(open, new File("/proc/self/fd").list().length);
	}
}
