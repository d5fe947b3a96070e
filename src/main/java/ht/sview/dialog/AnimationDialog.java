/*
 * Drives animation playback on the SView with play, pause and step buttons, a 0 to 100 position
 * bar, and a popup holding speed, loop and camera options. Player events reach a task listener,
 * which posts message codes to the handler, so widget updates run on the handler's looper. Bar
 * drags go the other way, through code 4 of the same handler. Most user actions are also recorded
 * as macros through MacrosRecorder. Showing the dialog resets the speed wheel, opens the step
 * dialog when the animation has more than one task, and starts playback. Hiding it stops playback
 * and restores the view and the bars.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.widget.WheelView;

public class AnimationDialog extends SViewDialog {

	ImageView playCameraButton;
	/**
	 * Holds the newest dragged progress in arg1, which handler code 4 checks against. If a drag
	 * queues 4/10 and then 4/20, arg1 is 20, so the 4/10 message is dropped and only 20 reaches
	 * the player.
	 */
	Message msg = new Message();
	private View animationLayout;
	/**
	 * Runs on the looper of the thread that builds the dialog. Codes: 0 shows the play icon, 1 the
	 * stop icon, 2 marks the active task in the step dialog, 3 copies the player percent to the
	 * bar, 4 sets the player percent to arg1, the bar's progress dragged to last.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 0) {
					playButton.setImageResource(R.drawable.button_ani);
				} else if (msg.what == 1) {
					playButton.setImageResource(R.drawable.button_anistop);
				} else if (msg.what == 2) {
					AnimationPlayer.AnimationTask task = sview.getAnimationPlayer().getActiveTask();
					if (aniSetpDialog != null) {
						aniSetpDialog.setActivePress(task);
					}
				} else if (msg.what == 3) {
					int percent = sview.getAnimationPlayer().getPercent();
					updatePercent(percent);
				} else if (msg.what == 4 && msg.arg1 == AnimationDialog.this.msg.arg1) {
					sview.getAnimationPlayer().setPercent(msg.arg1);
				}
			}
		}
	};
	/**
	 * Turns player callbacks into handler codes. It ignores senders that are not an
	 * AnimationPlayer, and it never reads the task argument.
	 */
	private AnimationPlayer.AnimatinTaskListener animatinTaskListener = new AnimationPlayer.AnimatinTaskListener() {

		@Override
		public void onTick(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onStopTask(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onExecute(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onActive(Object sender, Object task) {
			if (sender instanceof AnimationPlayer) {
				handler.sendEmptyMessage(2);
			}
		}
	};
	boolean oldConRotateFlag = false;
	/**
	 * Every entry must end in a one-character suffix, since onItemSelected drops the last
	 * character and parses the rest. Index 1 ("1.0x") is the default used by the spinner and
	 * animationSpeedItemIndex.
	 */
	final String[] unitsValues = new String[] { "0.5x", "1.0x", "2.0x", "4.0x", "8.0x" };
	private WheelView speedview;
	ImageView playButton;
	private SeekBar posBar;

	/**
	 * Moves the player along when the bar is dragged, and records the percent as a macro once per
	 * drag, when the touch ends.
	 */
	private SeekBar.OnSeekBarChangeListener onDragBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			recordPercent();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags are forwarded. Without this check, setProgress from handler code 3
			// would feed each tick back into the player.
			if (fromUser == true) {
				msg.arg1 = progress;

				handler.obtainMessage(4, progress, 0).sendToTarget();
			}

		}

	};

	AniSetpDialog aniSetpDialog = null;

	private SView sview;

	/**
	 * initialize registers listeners that read sview and parameters, so both are assigned before
	 * it runs.
	 */
	public AnimationDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_animation);
		this.sview = sview;
		parameters = sview.getConfigure().getParameters();
		initialize();
	}

	SViewParameters parameters;

	private LinearLayout moreBt;

	PopupWindow aniMorePop;

	/**
	 * Applies the popup's loop and camera toggles to the player and records them as macros.
	 * Changes are skipped while isSetLayoutState is true, which is the case when setLayoutState
	 * sets the toggles from stored values.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// This local copy shadows the parameters field, fetched fresh from the configuration.
			SViewParameters parameters = sview.getConfigure().getParameters();
			if (!isSetLayoutState) {
				boolean value = v.isChecked();
				int id = v.getId();
				if (id == R.id.sview_anidialog_cbUseCamera) {

					parameters.setUseCameraWhenPlayAnimate(value);
					sview.getAnimationPlayer().setUseCamera(value);
					MacrosRecorder.animationPlayCamera(sview, value);

				} else if (id == R.id.sview_anidialog_loop) {
					sview.getAnimationPlayer().setLoop(value);
					MacrosRecorder.animationLoop(sview, value);
				}
			}

		}
	};
	private boolean isSetLayoutState = false;
	/**
	 * Only turns camera use off. Unchecking clears it in both the parameters and the player;
	 * checking changes nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToggleButton b = (ToggleButton) v;
			if (b.isChecked() == false) {
				parameters.setUseCameraWhenPlayAnimate(false);
				sview.getAnimationPlayer().setUseCamera(false);
			}
		}
	};

	protected void updatePercent(int percent) {
		if (posBar != null)
			posBar.setProgress(percent);

	}

	public void pause() {
		sview.getAnimationPlayer().pause();
		// The icon is set here directly rather than through handler code 0.
		playButton.setImageResource(R.drawable.button_ani);
		MacrosRecorder.createAnimationMacro(sview, "Pause");
	}

	/**
	 * Resumes playback using the stored camera preference, then records the camera setting, the
	 * current percent, and the Percent and Play macros in that order.
	 */
	public void play() {
		SViewParameters parameters = sview.getConfigure().getParameters();
		boolean isUseCamera = parameters.getUseCameraWhenPlayAnimate();
		Log.i("play", String.format("isUserCamera:%b", isUseCamera));

		sview.getAnimationPlayer().resume();

		sview.getAnimationPlayer().getSpeed();

		sview.getAnimationPlayer().setUseCamera(isUseCamera);

		MacrosRecorder.animationPlayCamera(sview, isUseCamera);
		recordPercent();
		MacrosRecorder.createAnimationMacro(sview, "Percent");
		MacrosRecorder.createAnimationMacro(sview, "Play");

	}

	public void stop() {
		isPlaying = false;
		sview.getAnimationPlayer().pause();
		playButton.setImageResource(R.drawable.button_ani);
		// Puts the bar back to position, which starts at 0.
		posBar.setProgress(position);
		MacrosRecorder.createAnimationMacro(sview, "Stop");

	}

	private boolean isPlaying = false;

	private int position = 0;

	private View playView;

	@SuppressLint("HandlerLeak")

	int animationSpeedItemIndex = 1;

	/**
	 * Wires the buttons and bar to this dialog and subscribes to player events. The bar maximum is
	 * 100, so progress maps one to one onto the player percent.
	 */
	protected void initialize() {
		animationLayout = this.dialog.findViewById(R.id.various_view);
		this.addClickHandle(this.dialog.findViewById(R.id.sview_anidialog_pre));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_anidialog_next));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_anidialog_exit));
		moreBt = (LinearLayout) this.dialog.findViewById(R.id.sview_anidialog_more);
		this.addClickHandle(moreBt);
		playView = this.dialog.findViewById(R.id.sview_anidialog_play);
		playButton = ((ImageView) this.dialog.findViewById(R.id.sview_anidialog_playbutton));
		this.addClickHandle(playView);
		posBar = ((SeekBar) this.dialog.findViewById(R.id.sview_anidialog_position));
		posBar.setOnSeekBarChangeListener(onDragBarChangeListener);
		posBar.setMax(100);
		posBar.setProgress(position);
		posBar.setOnTouchListener(posTouched);
		sview.getAnimationPlayer().addTaskListener(animatinTaskListener);
		setLayoutState();
	}

	View.OnTouchListener posTouched = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	/**
	 * Records the player's current percent, not the bar's, as a macro. It does nothing if sview is
	 * null.
	 */
	private void recordPercent() {
		if (sview != null) {
			MacrosRecorder.animationSetPlayPercent(sview, sview.getAnimationPlayer().getPercent());
		}

	}

	@Override
	protected void onClickHandle(View view) {
		int id = view.getId();
		if (id == R.id.sview_anidialog_pre) {
			sview.getAnimationPlayer().playPre();
			recordPercent();
		} else if (id == R.id.sview_anidialog_next) {
			sview.getAnimationPlayer().playNext();
			recordPercent();
		} else if (id == R.id.sview_anidialog_play) {
			// The single play view toggles: it pauses while playing and plays otherwise.
			if (sview.getAnimationPlayer().isPlaying()) {
				pause();
			} else {
				play();
			}
		} else if (view.getId() == R.id.sview_anidialog_more) {
			// Builds the popup on first use only, then shows or hides it on each click.
			showMorePop();
			if (aniMorePop.isShowing()) {
				aniMorePop.dismiss();
			} else {
				int[] location = new int[2];
				animationLayout.getLocationOnScreen(location);
				// Centres the popup over the animation layout. With a popup 400 wide and a layout
				// 1000 wide, xPos is -200 + 500 = 300. With Gravity.BOTTOM, the y offset of the
				// layout height lifts the popup above the dialog.
				int xPos = -aniMorePop.getWidth() / 2 + animationLayout.getWidth() / 2;
				aniMorePop.showAtLocation(sview, Gravity.BOTTOM, xPos, animationLayout.getHeight());
			}
		} else if (id == R.id.sview_anidialog_exit) {
			this.Hide();
		}

		// The base handler runs for every click, including exit after Hide.
		super.onClickHandle(view);
	}

	@Override
	public void Hide() {
		// Playback stops first, so the icon and bar are reset before the view is restored. The
		// quick bar is shown again only while the title bar is visible.
		stop();
		sview.restoreView();

		if (aniSetpDialog != null && aniSetpDialog.isShow()) aniSetpDialog.Hide();
		if (SApplication.getCurrent().getSViewActivity().getTitleBar().getViewGroup().isShown()) {

			SApplication.getCurrent().getSViewActivity().getQuickBar().getViewGroup().setVisibility(View.VISIBLE);

		}
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
		MacrosRecorder.restoreMacro(sview);
		super.Hide();
	}

	/**
	 * Creates the step dialog once and reuses it afterwards. Each time it is shown, it is placed
	 * at the top left, just below the title bar.
	 */
	public AniSetpDialog showAniSetpDialog() {
		if (aniSetpDialog == null) aniSetpDialog = new AniSetpDialog(sview, sview);
		if (aniSetpDialog != null && !aniSetpDialog.isShow()) {
			aniSetpDialog.reMeasureSize();
			aniSetpDialog.setLocation(null, Gravity.TOP | Gravity.LEFT, 0, SApplication.getCurrent().getSViewActivity()
					.getTitleBarHeight(), true);
			aniSetpDialog.Show();
		}

		return aniSetpDialog;
	}

	public void showMorePop() {

		if (aniMorePop == null) {
			LayoutInflater inflate = LayoutInflater.from(this.getParent().getContext());

			View v = inflate.inflate(R.layout.sview_animorelist, null);
			LinearLayout moreView = (LinearLayout) v.findViewById(R.id.sview_anidialog_morelist);
			moreView.setBackgroundResource(R.drawable.ani_list_style);

			/* 取得弹框的高度和 宽度 */
			int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			moreView.measure(width, height);
			int newheight = moreView.getMeasuredHeight();
			// The popup width is 40% of the SView's height, for example 400 when the height is
			// 1000. Its height is the measured height of the list.
			aniMorePop = new PopupWindow(v, (int) (sview.getHeight() * 0.4), newheight);
			aniMorePop.setFocusable(true);
			aniMorePop.setOutsideTouchable(true);
			// Any touch inside the popup dismisses it. Returning false still lets the touched
			// control handle the event.
			aniMorePop.getContentView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					aniMorePop.setFocusable(false);
					aniMorePop.dismiss();
					return false;

				}
			});

			Spinner speedSpinner = (Spinner) v.findViewById(R.id.sview_anidialog_speedspinner);

			ArrayAdapter adapter = new ArrayAdapter(this.getParent().getContext(),
					R.layout.svbase_dialog_setting_simple_list_item, unitsValues);
			speedSpinner.setAdapter(adapter);
			// Selects index 1, "1.0x", to match animationSpeedItemIndex.
			speedSpinner.setSelection(1, true);
			speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					String value = unitsValues[pos];
					// For example, "2.0x" becomes "2.0", which gives the speed 2.0f.
					value = value.substring(0, value.length() - 1);
					float speed = Float.valueOf(value);
					sview.getAnimationPlayer().setSpeed(speed);
					MacrosRecorder.animationPlaySpeed(sview, speed);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			ToggleButton loopBut = (ToggleButton) v.findViewById(R.id.sview_anidialog_loop);
			loopBut.setOnCheckedChangeListener(checkListener);
			ToggleButton cameraBut = (ToggleButton) v.findViewById(R.id.sview_anidialog_cbUseCamera);
			cameraBut.setOnCheckedChangeListener(checkListener);
		}
	}

	@Override
	protected void onShow() {
		// reset does nothing while speedview is null.
		reset();
		if (!sview.getAnimationPlayer().isSingleAnimation()) {
			showAniSetpDialog();
		}
		this.play();

	}

	private void reset() {
		if (speedview != null) speedview.setCurrentItem(animationSpeedItemIndex);
	}

	@Override
	protected void setLayoutState() {
		// The flag stays true while the toggles are set here, so checkListener does not write the
		// values back or record macros. Continuous play is turned off natively on every call.
		isSetLayoutState = true;
		AnimationNatives.animationContinuousPlay(false, sview.getNativeViewID());
		if (aniMorePop != null) {
			View v = aniMorePop.getContentView();
			ToggleButton loopBut = ((ToggleButton) v.findViewById(R.id.sview_anidialog_loop));
			loopBut.setChecked(sview.getAnimationPlayer().isLoop());

			ToggleButton cameraBut = ((ToggleButton) v.findViewById(R.id.sview_anidialog_cbUseCamera));
			cameraBut.setChecked(parameters.getUseCameraWhenPlayAnimate());
		}

		isSetLayoutState = false;
	}

}
