/*
 * Tests the notes bar on the command bar, run on the sample model. Each test calls open first. It
 * starts the viewer, touches the command bar's notes button, and keeps the viewer, its SView and
 * the NotesDialog that the command bar reports as current in fields that the helpers share. Bar
 * buttons are pressed with touch events. Taps on the view and answers to alert dialogs go through
 * the MeasureDialogTest helpers. The tests check their results in the measure manager's note
 * lists, in the native image positions, and through preSelect hits on the view.
 */
package ht.sview;

import static ht.sview.MeasureDialogTest.answer;
import static ht.sview.MeasureDialogTest.prompt;
import static ht.sview.MeasureDialogTest.rowY;
import static ht.sview.MeasureDialogTest.tap;
import static ht.sview.MeasureDialogTest.text;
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
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import ht.svbase.measure.Measure;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.model.SModelViewType;
import ht.svbase.model.SModelView;
import ht.svbase.views.ModelViewManger;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.SView;
import ht.sview.api.CoreActivity;
import ht.sview.dialog.NotesDialog;
import ht.sview.measure.MeasureCommandManager;

/** The notes bar of the command bar: text and voice notes, remove, close. */
@RunWith(RobolectricTestRunner.class)
public class NotesDialogTest {
	/**
	 * Set only by open. press and notes dereference them, so every test must call open before
	 * using any other helper.
	 */
	private CoreActivity viewer;
	private SView sView;
	private NotesDialog dialog;

	/**
	 * startViewer idles the main looper for 1.5 s, so the model is loaded before the bar is
	 * touched. The cast fails with a ClassCastException if the current dialog is not a
	 * NotesDialog.
	 */
	private void open() {
		viewer = startViewer(sample());
		sView = viewer.getSView();
		touch(viewer.findViewById(R.id.sview_notedialog_voicenote));
		dialog = (NotesDialog) viewer.getCommandBar().getCurDialog();
	}

	/**
	 * dialog.dialog is the NotesDialog's own view, where its buttons are looked up. touch idles
	 * the looper afterwards, so the button's work is done before the caller asserts anything.
	 */
	private void press(int id) {
		touch(dialog.dialog.findViewById(id));
	}

	/**
	 * Each call reads the manager's current list for the given type. Tests compare sizes and
	 * identities across calls, for example a note taken before a removal against one taken after
	 * it.
	 */
	private List<Measure> notes(int type) {
		return sView.getMeasureManager().getMeasures(type);
	}

	/** A text note at a tap on the part's row, with the text entered; rows below the middle get it 100 px lower. */
	private void textNote(int row, String words) {
		// The tap is what opens the edit dialog. Checking the latest dialog's title makes sure the
		// text is typed into that dialog and not into some older one.
		tap(sView, 20, rowY(row));
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.notation), shadowOf(edit).getTitle());
		((EditText) shadowOf(edit).getView()).setText(words);
		// Only the positive button commits the text. With an empty text no note is added, as the
		// first test shows.
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void textNoteAtATappedPlaceWithTheEnteredText() {
		open();
		press(R.id.sview_voicedialog_textnote);
		// After the press, the viewer prompts for a position, and the prompt stays until a note is
		// placed.
		assertEquals(text(R.string.measure_noteposition), prompt(viewer));
		textNote(4, "Check the bolt");
		List<Measure> made = notes(Measure.MEASURE_TEXT_NOTE);
		assertEquals(1, made.size());
		TextNote note = (TextNote) made.get(0);
		assertEquals("Check the bolt", note.getText());
		// The author is the device model, and the creation date must fall within the last 60 s.
		assertEquals(Build.MODEL, note.getAuthor());
		assertTrue(System.currentTimeMillis() - note.getCreateDate().getTime() < 60000);
		// Row 4 lies below the middle, so the image sits at (20, rowY(4) + 100) rather than at the
		// tap point. The delta of 0 demands exact floats.
		assertArrayEquals(new float[] {20, rowY(4) + 100}, ShapeNatives.getMeasureImagePos(note.getID(), sView.getNativeViewID()), 0);
		assertNull(prompt(viewer));
		// No second press comes before this call. The title check inside textNote proves that the
		// command still takes taps after a note has been placed.
		textNote(2, "");
		assertEquals("an empty text is not a note", 1, notes(Measure.MEASURE_TEXT_NOTE).size());
	}

	@Test
	public void aRecordedTextNoteReplaysWithItsTextAndAnchor() {
		open();
		// Recording covers only the press and the note itself. Play must rebuild the note from
		// that record alone.
		sView.getMacrosManager().setRecord(true);
		press(R.id.sview_voicedialog_textnote);
		textNote(4, "Grease here");
		sView.getMacrosManager().setRecord(false);
		TextNote made = (TextNote) notes(Measure.MEASURE_TEXT_NOTE).get(0);
		// The note is removed by GUID, which empties the list, so any note found after play was
		// made by the replay.
		sView.getMeasureManager().removeMeasureByGUID(made.getGUID());
		assertTrue(notes(Measure.MEASURE_TEXT_NOTE).isEmpty());
		assertTrue(sView.getMacrosManager().play());
		TextNote replayed = (TextNote) notes(Measure.MEASURE_TEXT_NOTE).get(0);
		assertEquals("Grease here", replayed.getText());
		assertEquals(made.getAnchorX(), replayed.getAnchorX(), 0);
		assertEquals(made.getAnchorY(), replayed.getAnchorY(), 0);
		// The XML form carries the text as element content between tags.
		assertTrue(replayed.toXML().contains(">Grease here<"));
	}

	@Test
	public void voiceNoteRecordsToItsFileAndATapOnItPlaysIt() throws Exception {
		open();
		press(R.id.sview_voicedialog_voicenote);
		assertEquals(text(R.string.measure_noteposition), prompt(viewer));
		// The tap both places the note and starts recording. The recorder is read from the current
		// command's private mRecorder field, because nothing else exposes it.
		tap(sView, 150, 400);
		Field field = ht.sview.measure.VoiceNoteCommand.class.getDeclaredField("mRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(MeasureCommandManager.GetCommand().getCurrentCommand()));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		String file = recorder.getOutputPath();
		// The recording goes to a folder named voicenote under the SD root.
		assertTrue(file.startsWith(SDCardHelper.getSDRootDir()));
		assertEquals("voicenote", new File(file).getParentFile().getName());
		AlertDialog recording = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.tapeing), shadowOf(recording).getMessage());
		// The positive answer on the recording dialog stops and releases the recorder, and only
		// then is the note added.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		List<Measure> made = notes(Measure.MEASURE_VOICE_NOTE);
		assertEquals(1, made.size());
		VoiceNote note = (VoiceNote) made.get(0);
		assertEquals(file, note.getVoicefile());
		// The file name ties the recording to the note: it is "voicenote_" + GUID + ".3gp".
		assertEquals(new File(file).getName(), "voicenote_" + note.getGUID() + ".3gp");
		// Unlike a text note, the voice note's image sits exactly at the tap point (150, 400),
		// with no offset.
		assertArrayEquals(new float[] {150, 400}, ShapeNatives.getMeasureImagePos(note.getID(), sView.getNativeViewID()), 0);

		// The shadow player can only play a source that has registered media info. Here that is an
		// 800 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(800, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener collects every MediaPlayer created from now on, so the test can check that
		// exactly one is made for the tap.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		// The tap at (160, 390) is 10 px from the image point, close enough to select the note.
		// Selecting it starts playback.
		tap(sView, 160, 390);
		assertSame(note, sView.getSelector().getShape());
		assertEquals(1, players.size());
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource(file), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		AlertDialog playing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.playing) + "...", shadowOf(playing).getMessage());
		assertTrue(playing.isShowing());
		// One second outruns the 800 ms duration. Completion then ends the player and closes the
		// playing dialog.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertFalse("played to its end", playing.isShowing());
	}

	@Test
	public void cancelledRecordingMakesNoNote() throws Exception {
		open();
		press(R.id.sview_voicedialog_voicenote);
		tap(sView, 150, 400);
		// The negative answer on the recording dialog drops the recording, so no voice note is
		// added.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(notes(Measure.MEASURE_VOICE_NOTE).isEmpty());
	}

	@Test
	public void removeDeletesTheSelectedNotes() {
		open();
		press(R.id.sview_voicedialog_textnote);
		textNote(3, "Gear");
		textNote(4, "Bolt");
		List<Measure> made = notes(Measure.MEASURE_TEXT_NOTE);
		// The list keeps creation order, so index 1 is the note made on row 4.
		Measure bolt = made.get(1);
		// Row 4 puts the note's image at (20, rowY(4) + 100). A tap at (30, rowY(4) + 90) is near
		// enough to select it.
		tap(sView, 30, rowY(4) + 90);
		assertSame(bolt, sView.getSelector().getShape());
		// Remove deletes only the selected note. The Gear note stays as the very same object.
		press(R.id.sview_voicedialog_remove);
		assertEquals(1, notes(Measure.MEASURE_TEXT_NOTE).size());
		assertSame(made.get(0), notes(Measure.MEASURE_TEXT_NOTE).get(0));
		// A preSelect at the removed note's point returns -1, so its image is gone from the native
		// view as well.
		assertEquals(-1, sView.preSelect(30, rowY(4) + 90, 50, 0));
	}

	@Test
	public void closeAsksFirstThenClearsTheNotes() {
		open();
		press(R.id.sview_voicedialog_textnote);
		textNote(3, "Gear");
		int id = notes(Measure.MEASURE_TEXT_NOTE).get(0).getID();
		// Before closing, a preSelect there hits the note's ID. This confirms the image exists, so
		// the later -1 means it was removed.
		assertEquals(id, sView.preSelect(30, rowY(3) + 90, 50, 0));
		press(R.id.sview_voicedialog_close);
		assertEquals(text(R.string.closenotedialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The negative answer keeps the bar open and the note in place.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialog.isShow());
		assertEquals(1, notes(Measure.MEASURE_TEXT_NOTE).size());

		press(R.id.sview_voicedialog_close);
		// The positive answer hides the bar, clears the notes, removes their images and shows the
		// command bar again.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShow());
		assertTrue(notes(Measure.MEASURE_TEXT_NOTE).isEmpty());
		assertEquals(-1, sView.preSelect(30, rowY(3) + 90, 50, 0));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.sview_activity_commandbar).getVisibility());
	}

	@Test
	public void saveViewKeepsAUserViewWithTheNotes() {
		open();
		press(R.id.sview_voicedialog_textnote);
		textNote(3, "Gear");
		// Save appends a model view to the end of the list, with a name starting "Note_" and the
		// UserView type.
		press(R.id.sview_voicedialog_save);
		ModelViewManger views = sView.getModelViewManger();
		SModelView saved = views.getModelViewList().get(views.getModelViewList().size() - 1);
		assertTrue(saved.getName().startsWith("Note_"));
		assertEquals(SModelViewType.UserView, saved.getViewType());

		// Notes belong to the model view they were saved in. Switching to the first view empties
		// the list, and switching back brings Gear back.
		views.setCurrentModelView(views.getModelViewList().get(0));
		assertTrue(notes(Measure.MEASURE_TEXT_NOTE).isEmpty());
		views.setCurrentModelView(saved);
		assertEquals("Gear", ((TextNote) notes(Measure.MEASURE_TEXT_NOTE).get(0)).getText());
	}
}
