/*
 * Builds voice notes. A tap that processEditAndDrag leaves unhandled sets the note's anchor, then
 * the microphone is recorded into a 3gp file named after the note GUID while a dialog waits. OK
 * stops recording, attaches the file and author, and creates and saves the note; cancel, or a
 * recording with no data, deletes the file; either way the command restarts. startPlay and
 * stopPlay play a note's file in a dialog using one shared MediaPlayer.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import ht.svbase.command.ESelector;
import ht.svbase.measure.Measure;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.Log;
import ht.svbase.util.SDCardHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;

import java.io.File;
import java.io.IOException;

public class VoiceNoteCommand extends SMeasureCommand {
	
	/**
	 * Bound to the looper of the thread that builds the command.
	 */
	public Handler myHandler = new Handler();
	private Dialog playDialog;
	
	public VoiceNoteCommand(SView mView) {
		super(mView);
		setCommandType(MeasureCommandType.MEASURE_VOICD_NOTE);
	}

	@Override
	public void close() {
		super.close();
		clearTmpSource();
	}

	/**
	 * 没有创建要素时,清除临时源的信息.
	 */
	private void clearTmpSource() {
		Measure measure = getMeasure();
		// Only resets the step; a voice note measure is left unchanged.
		measureStep = 0;
		if (measure != null) {
			if (measure instanceof VoiceNote) {
				VoiceNote voiceNote = (VoiceNote) measure;
			}
		}
	}

	/**
	 * Same gating as the text note command: only a tap that selects nothing, with a voice-note
	 * measure set, starts recording.
	 */
	public boolean onTouchHandle(Object sender, MotionEvent touchEvent) {
		boolean ret = false;
		int processRet = processEditAndDrag(sender, touchEvent);
		if (processRet == 2) {
			return false;
		}
		if (processRet == 1) {
			return true;
		}
		Measure measure = getMeasure();
		if (measure == null) {
			return false;
		}
		if (measure.getMeasureType() == Measure.MEASURE_VOICE_NOTE) {
			createVoiceNote(touchEvent);
			ret = true;
		}
		return ret;
	}
	

	public void createVoiceNote(MotionEvent touchEvent){
		// startRecord sets the step to 1, so taps during a recording are ignored.
		if (measureStep == 0){
			VoiceNote voiceNote = (VoiceNote)getMeasure();
			voiceNote.setAnchorX(touchEvent.getX());
			voiceNote.setAnchorY(touchEvent.getY());
			getVoiceNote();
		}
		
	}

	String voicefile;
	/**
	 * Creates the folder if missing and builds the file path from the note GUID, e.g. GUID abc
	 * gives voicenote/voicenote_abc.3gp under the SD root, and records the voice into it.
	 */
	public void getVoiceNote() {
		UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
		VoiceNote voiceNote = (VoiceNote)getMeasure();
		String voiceName = voiceNote.getGUID();
		String dirpath = SDCardHelper.getSDRootDir() + "/hoteamsoft/Sview/data/voicenote";
		File mydir = new File(dirpath);
		if (!mydir.exists()) {
			mydir.mkdirs();
		}
		voicefile = String.format("%s/voicenote_%s.3gp", mydir, voiceName);
		startRecord();
	}

	private MediaRecorder mRecorder = null;

	/**
	 * Records the microphone into voicefile until the dialog's OK, which makes the note, or its
	 * cancel, which drops the recording; either way the command starts again.
	 */
	private void startRecord() {
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(voicefile);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.Info("startRecord Error: " + voicefile);
			mRecorder.release();
			mRecorder = null;
			return;
		}
		measureStep = 1;
		// Not cancelable, so recording ends only through OK or cancel, and stopRecord handles
		// both.
		new AlertDialog.Builder(getsView().getContext()).setTitle(R.string.phoneticnotation)
				.setIcon(R.drawable.button_record).setMessage(R.string.tapeing).setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopRecord(true);
					}
				}).setNegativeButton(R.string.canceltape, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopRecord(false);
					}
				}).show();
	}

	/**
	 * Stops and frees the recorder, then either keeps the file as the note's sound or deletes it,
	 * and restarts the command through onUndo.
	 */
	private void stopRecord(boolean keep) {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// a recording stopped before any sound came in has no data
			keep = false;
		}
		mRecorder.release();
		mRecorder = null;
		VoiceNote voiceNote = (VoiceNote) getMeasure();
		// A note whose create returns false is not saved, but its file is kept.
		if (keep) {
			voiceNote.setVoicefile(voicefile);
			voiceNote.setAuthor(android.os.Build.MODEL);
			if (voiceNote.create()) {
				saveMeasure(voiceNote);
			}
		} else {
			new File(voicefile).delete();
		}
		onUndo();
	}
	

	private MediaPlayer mPlayer = null;
	
	
	/**
	 * Builds a new dialog on each call and reuses the player after a reset; when playback ends,
	 * the dialog is dismissed and the player released, so the next call makes a new one.
	 */
	public void startPlay(VoiceNote voiceNote) {
		if (voiceNote != null) {
			SView sview =getsView();
			playDialog = new AlertDialog.Builder(sview.getContext()).setTitle(R.string.phoneticnotation)
					.setIcon(R.drawable.button_play).setMessage(sview.getContext().getString(R.string.playing) + "...")
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stopPlay();
						}
					}).create();
			// A null player means none was made yet or stopPlay released the last one.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			} else {
				mPlayer.reset();
			}
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playDialog.dismiss();
					stopPlay();
				}
			});
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.setDataSource(voiceNote.getVoicefile());
				mPlayer.prepare();
				mPlayer.start();
				playDialog.show();
			} catch (IOException e) {
				// A file that cannot be read releases the player, and no dialog is shown.
				Log.Info("startPlay Error: " + voiceNote.getVoicefile());
				stopPlay();
			}
		}
	}

	/**
	 * Does nothing when no player exists; otherwise stops it if it is playing, then releases it
	 * and clears the field.
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}		
	}

	/**
	 * Shows value in a short toast on the view's context.
	 */
	private void setRecordPrompt(String value) {
		SView sview = getsView();
		Toast.makeText(sview.getContext(), value, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancel and undo both restart the command, clearing state through close.
	 */
	public void cancel() {
		onUndo();
	}

	public void undo() {
		onUndo();
	}
	private void onUndo() {
		close();
		executeNew();
	}
	
	/**
	 * Returns false for every selector event.
	 */
	private ESelector.onListener eselectorListener = new ESelector.onListener() {
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			return false;
		}
	};
}
