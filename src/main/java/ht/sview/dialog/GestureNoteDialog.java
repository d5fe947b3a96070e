package ht.sview.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SFileManager;
import ht.sview.SViewDialog;
import ht.sview.note.GestureOverlayView;
import ht.sview.note.GestureView;

import java.io.File;

/**
 * Bar of the freehand note: picks the pen colour, takes back the last stroke and closes. The
 * strokes are drawn on the GestureView's overlay and kept in the note file next to the model
 * (SFileManager.getNoteFileName), from which they load again the next time.
 */
public class GestureNoteDialog extends SViewDialog {
	private SView sview;
	private GestureView gestureView;
	/** Pen colour, kept between openings of the bar. */
	private int color = Color.BLACK;

	public GestureNoteDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_gesturenote);
		this.sview = sview;
		initialize();
	}

	protected void initialize() {
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_black));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_red));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_green));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_blue));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_undo));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_close));
	}

	/**
	 * Binds the strokes to edit, whose overlay the caller has laid over the model. A view with no
	 * file yet gets the model's note file, and its strokes are read from it when it has none.
	 */
	public void setGestureView(GestureView gview) {
		// A bar opened again while shown brings a new view: the one it had is finished first.
		if (gestureView != null && gestureView != gview) {
			releaseGestureView();
		}
		gestureView = gview;
		String modelFile = sview.getModelFile();
		if (gview.getFile() == null && modelFile != null) {
			String noteFile = SFileManager.getNoteFileName(modelFile);
			gview.setFile(noteFile);
			if (gview.getStrokes().isEmpty()) {
				try {
					gview.load(noteFile);
				} catch (Exception e) {
					Log.Err(e);
				}
			}
		}
		GestureOverlayView overlay = gview.getOverlayView();
		overlay.setColor(color);
		overlay.invalidate();
		setLayoutState();
	}

	@Override
	protected void onClickHandle(View view) {
		int id = view.getId();
		if (id == R.id.sview_gnotedialog_black) {
			setColor(Color.BLACK);
		} else if (id == R.id.sview_gnotedialog_red) {
			setColor(Color.RED);
		} else if (id == R.id.sview_gnotedialog_green) {
			setColor(Color.GREEN);
		} else if (id == R.id.sview_gnotedialog_blue) {
			setColor(Color.BLUE);
		} else if (id == R.id.sview_gnotedialog_undo) {
			if (gestureView != null) {
				gestureView.removeLast();
				gestureView.getOverlayView().invalidate();
			}
		} else if (id == R.id.sview_gnotedialog_close) {
			Hide();
		}
		super.onClickHandle(view);
	}

	private void setColor(int color) {
		this.color = color;
		if (gestureView != null) {
			gestureView.getOverlayView().setColor(color);
		}
	}

	/**
	 * Saves the strokes, takes the overlay off the model and brings the command bar back. It runs
	 * twice per Hide (Hide and the dismiss listener); the second run finds no GestureView and only
	 * shows the bar again.
	 */
	@Override
	protected void onHide() {
		releaseGestureView();
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
	}

	/** Saves the strokes of the bound view and takes its overlay off the model. */
	private void releaseGestureView() {
		if (gestureView != null) {
			String file = gestureView.getFile();
			// No file is written for a model that never had strokes.
			if (file != null && (!gestureView.getStrokes().isEmpty() || new File(file).exists())) {
				try {
					gestureView.save();
				} catch (Exception e) {
					Log.Err(e);
				}
			}
			ViewGroup parent = gestureView.getParent();
			if (parent != null) {
				parent.removeView(gestureView.getOverlayView());
			}
			gestureView = null;
		}
	}

	/**
	 * The chosen colour is shown fully opaque and pressed, the others faded.
	 */
	@Override
	protected void setLayoutState() {
		setSwatchState(R.id.sview_gnotedialog_black, color == Color.BLACK);
		setSwatchState(R.id.sview_gnotedialog_red, color == Color.RED);
		setSwatchState(R.id.sview_gnotedialog_green, color == Color.GREEN);
		setSwatchState(R.id.sview_gnotedialog_blue, color == Color.BLUE);
	}

	private void setSwatchState(int id, boolean chosen) {
		View swatch = dialog.findViewById(id);
		swatch.setPressed(chosen);
		swatch.setAlpha(chosen ? 1.0f : 0.4f);
	}
}
