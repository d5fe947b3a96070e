/*
 * Dialog that controls an SView's walk-through mode. A toggle switches walk-through on or off. Two
 * buttons start or stop the surround and fixed-point walk-through measure commands through the
 * shared MeasureCommandManager. Spinners set the first-person speed and up direction on the
 * WalkThroughManager. setLayoutState reads the view and manager back into the widgets after
 * construction, after every toggle or click, and before each Show. The isSetLayoutState flag keeps
 * that write-back from re-entering the toggle listener.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ht.svbase.measure.Measure;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.walkthrough.WalkThroughManager;
import ht.sview.R;
import ht.sview.SViewDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;

public class WalkThroughDialog extends SViewDialog {

	View surroundBt, fixedpointBt, walkingBt;

	MeasureCommandManager mcmInstance;
	int firstShapeID;
	int walkingType;

	int screenPnt = -1;
	protected int walkingStep = 0;

	/**
	 * Each entry is a number followed by one trailing "x", and the speed is parsed by dropping
	 * that last character, e.g. "0.75x" becomes "0.75" and then 0.75f. All seven values are exact
	 * in binary float, so the == match in setLayoutState works.
	 */
	final String[] speedValues = { "0.25x", "0.5x", "0.75x", "1.0x", "2.0x",
			"4.0x", "6.0x" };
	/**
	 * The spinner position (0 to 5) is passed unchanged to setUpDirection and read back from
	 * getUpDirection, so this order defines which index means which axis.
	 */
	final String[] upwardValues = { "+X", "-X", "+Y", "-Y", "+Z", "-Z" };

	private SView sview;
	WalkThroughManager walkThroughManager;

	/**
	 * sview and walkThroughManager must be assigned before initialize(), because initialize and
	 * setLayoutState dereference both.
	 */
	public WalkThroughDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_walking);
		this.sview = sview;
		walkThroughManager = sview.getWalkThroughManager();
		initialize();
	}

	/**
	 * One listener serves all three spinners and dispatches on the spinner's view id; the angle
	 * spinner currently triggers nothing.
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			int id_ = parent.getId();
			if (id_ == R.id.walkingspeedSpinner) {
				String value = speedValues[position];
				String speeds = value.substring(0, value.length() - 1);
				float speed = Float.valueOf(speeds);
				walkThroughManager.setFirstPersonSpeed(speed);

			} else if (id_ == R.id.walkingangleSpinner) {

			} else if (id_ == R.id.walkingupwardSpinner) {
				walkThroughManager.setUpDirection(position);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	CompoundButton.OnCheckedChangeListener toggleBtListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
			// setLayoutState() only shows the state: its setChecked must not flip walk-through.
			if (isSetLayoutState) {
				return;
			}
			int id_ = bt.getId();
			if (id_ == R.id.walkthroughmode) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
				// Only when walk-through is on, before it is turned off: the active measure
				// command is closed and bird-eye and fixed-point rotation are disabled natively,
				// so no walk-through sub-mode stays active.
				if (sview.getWalkThrough()) {
					if (sview != null) {
						mcmInstance.closeCurrentCommand();
						ViewNatives.setBirdEye(sview.getNativeViewID(), false,
								0, 1.0f);
						ViewNatives.setFixedPointRotate(sview.getNativeViewID(),
								false, 0, 1.0f);
					}
				}
				// The mode is flipped from the view's own state rather than from isChecked, and
				// setLayoutState below then re-syncs the button to that state.
				sview.setWalkThrough(!sview.getWalkThrough());
			}
			setLayoutState();
		}
	};

	/**
	 * True only while setLayoutState calls setChecked, so the toggle listener can ignore that
	 * programmatic change.
	 */
	private boolean isSetLayoutState = false;

	@SuppressWarnings("rawtypes")
	public void initialize() {
		ToggleButton walkThroughMode  = (ToggleButton)dialog.findViewById(R.id.walkthroughmode);
		walkThroughMode.setOnCheckedChangeListener(toggleBtListener);
		
		addClickHandle(dialog.findViewById(R.id.sview_walkingdialog_surround));
		addClickHandle(dialog.findViewById(R.id.sview_walkingdialog_fixedpoint));

		Spinner speedSpinner = (Spinner) dialog
				.findViewById(R.id.walkingspeedSpinner);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> speedAdapter = new ArrayAdapter(
				getParent().getContext(),
				R.layout.svbase_dialog_setting_simple_list_item, speedValues);
		speedSpinner.setAdapter(speedAdapter);
		// Index 3 is "1.0x".
		speedSpinner.setSelection(3, true);
		speedSpinner.setOnItemSelectedListener(spinnerListener);

		Spinner angleSpinner = (Spinner) dialog
				.findViewById(R.id.walkingangleSpinner);
		angleSpinner.setOnItemSelectedListener(spinnerListener);

		Spinner upwardSpinner = (Spinner) dialog
				.findViewById(R.id.walkingupwardSpinner);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> upwardAdapter = new ArrayAdapter(getParent()
				.getContext(), R.layout.svbase_dialog_setting_simple_list_item,
				upwardValues);
		upwardSpinner.setAdapter(upwardAdapter);
		// Index 2 is "+Y".
		upwardSpinner.setSelection(2, true);
		upwardSpinner.setOnItemSelectedListener(spinnerListener);

		// The command manager is fetched here, before setLayoutState, and the toggle listener and
		// onClickHandle both rely on it being set.
		mcmInstance = MeasureCommandManager.GetCommand();
		setLayoutState();
	}

	@Override
	public void setLayoutState() {
		ToggleButton btn = ((ToggleButton)dialog.findViewById(R.id.walkthroughmode));
		isSetLayoutState = true;
		btn.setChecked(sview.getWalkThrough());
		isSetLayoutState = false;
		// If the manager's speed matches no entry, index 0 stays, e.g. 1.5f would display "0.25x".
		int speedIndex = 0;
		float speed = walkThroughManager.getFirstPersonSpeed();
		for (int i = 0; i < speedValues.length; i++) {
			if (Float.valueOf(speedValues[i].substring(0,
					speedValues[i].length() - 1)) == speed) {
				speedIndex = i;
			}
		}
		((Spinner) dialog.findViewById(R.id.walkingspeedSpinner))
				.setSelection(speedIndex);
		((Spinner) dialog.findViewById(R.id.walkingupwardSpinner))
				.setSelection(walkThroughManager.getUpDirection());
	}

	/**
	 * Each button behaves like a toggle for its command type. If a command of another type is
	 * running, it is closed and the requested one starts. If the same type is running, it is
	 * closed and its native mode is switched off. If none is running, the requested one starts.
	 * Example: surround running, fixed point pressed, so surround closes and fixed point starts.
	 * The dialog then hides.
	 */
	@Override
	public void onClickHandle(View bt) {
		int id = bt.getId();
		if (id == R.id.sview_walkingdialog_surround) {
			if (sview != null) {
				SMeasureCommand currentCommand = mcmInstance.getCurrentCommand();
				if(currentCommand != null){
					int measureCurrentType = currentCommand.getMeasure().getMeasureType();
					// 170: walkthrough surround measure type
					if(measureCurrentType != Measure.WALKING_SURROUND){
						mcmInstance.closeCurrentCommand();
						mcmInstance.executeCommand(sview, SMeasureCommand.MeasureCommandType.WALKTHROUGH, Measure.WALKING_SURROUND);
					}else{
						mcmInstance.closeCurrentCommand();
						ViewNatives.setBirdEye(sview.getNativeViewID(), false,
								0, 1.0f);
					}
				}else{
					mcmInstance.executeCommand(sview, SMeasureCommand.MeasureCommandType.WALKTHROUGH, Measure.WALKING_SURROUND);
				}
				Hide();
			}

		} else if (id == R.id.sview_walkingdialog_fixedpoint) {
			if (sview != null) {
				SMeasureCommand currentCommand = mcmInstance.getCurrentCommand();
				if(currentCommand != null){
					int measureCurrentType = currentCommand.getMeasure().getMeasureType();
					// 171: walkthrough fixed point measure type
					if(measureCurrentType != Measure.WALKING_FIXEDPOINT){
						mcmInstance.closeCurrentCommand();
						mcmInstance.executeCommand(sview, SMeasureCommand.MeasureCommandType.WALKTHROUGH, Measure.WALKING_FIXEDPOINT);
					}else{
						mcmInstance.closeCurrentCommand();
						ViewNatives.setFixedPointRotate(sview.getNativeViewID(),
								false, 0, 1.0f);
					}
				}else{
					mcmInstance.executeCommand(sview, SMeasureCommand.MeasureCommandType.WALKTHROUGH, Measure.WALKING_FIXEDPOINT);
				}
				Hide();
			}
		}
		setLayoutState();
	}

	/**
	 * Resets to defaults: closes any command, disables both native modes, turns walk-through on,
	 * sets speed 1.0, and sets up direction index 0 ("+X" in upwardValues).
	 */
	public void restoreData() {
		mcmInstance.closeCurrentCommand();
		ViewNatives.setFixedPointRotate(sview.getNativeViewID(), false, 0,
				1.0f);
		ViewNatives.setBirdEye(sview.getNativeViewID(), false, 0, 1.0f);
		sview.setWalkThrough(true);
		walkThroughManager.setFirstPersonSpeed(1.0f);
		walkThroughManager.setUpDirection(0);
	}

	public void Hide() {
		super.Hide();
	}

	public void Show() {
		// Widgets are refreshed first so they show changes made elsewhere while the dialog was
		// hidden.
		setLayoutState();
		super.Show();
	}

}
