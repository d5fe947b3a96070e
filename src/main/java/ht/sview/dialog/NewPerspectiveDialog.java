/*
 * Lets the user change how the SView draws and selects. Buttons set the draw mode or one of seven
 * fixed perspectives, toggles switch edges, bounding box, gesture mode, multi-select and precise
 * selection, and two spinners pick the selection filter and the lighting mode. Draw-mode and
 * perspective changes are recorded as macros while the macro manager is recording. setLayoutState
 * copies the current parameters back onto the controls and raises isSetLayoutState meanwhile, so
 * the toggle listener ignores those programmatic changes. restoreData puts most settings back to
 * their defaults and then syncs the controls again.
 */
package ht.sview.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.sview.R;
import ht.sview.SViewDialog;

public class NewPerspectiveDialog extends SViewDialog {

	/**
	 * Spinner positions kept so that setLayoutState and restoreData can select them again.
	 */
	private int filterIndex;
	private int renderIndex;

	private Spinner filtersSpinner;
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			SViewParameters parameters = sview.getConfigure().getParameters();
			int sid = parent.getId();
			if (sid == R.id.filtersSpinner) {
				filterIndex = position;
				// Maps the filter position to a SelectType ordinal: 0→2, 1→7, 2→0, 3→6. For
				// example, position 1 selects SelectType.values()[7]. Any other position keeps the
				// default of 2.
				int tmpType = 2;
				switch (position) {
				case 0:
					tmpType = 2;
					break;
				case 1:
					tmpType = 7;
					break;
				case 2:
					tmpType = 0;
					break;
				case 3:
					tmpType = 6;
					break;
				}

				selectedType = SelectType.values()[tmpType];

				sview.setSelectType(selectedType);
			} else if (sid == R.id.renderSetSpinner) {
				renderIndex = position;
				// Converts the position with getRenderSetting, so position 2 sets lighting mode
				// 200 and positions 0 and 1 pass through unchanged.
				parameters.setLightingMode(getRenderSetting(position));
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			final SViewParameters parameters = sview.getConfigure()
					.getParameters();
			// setChecked in setLayoutState fires this listener. Without the guard, syncing the
			// controls would flip the parameters a second time.
			if (!isSetLayoutState) {
				int mode = sview.getDrawMode();
				int tid = buttonView.getId();
				if (tid == R.id.gridmode) {

					// Flips the stored flag and ignores isChecked. It then reapplies the current
					// draw mode so the edge change takes effect, and records it under the edge
					// type "TriangleLine".
					parameters.setShowTrilateralEdge(!parameters
							.isShowTrilateralEdge());
					sview.setDrawMode(mode);
					createDrawModeMacro(mode, "TriangleLine");
				} else if (tid == R.id.spincenter) {
					// Switches the gesture mode between 3 and 0. setLayoutState shows the toggle
					// as checked only when the mode is 3.
					if (parameters.getGestureMode() == 3)
						parameters.setGestureMode(0);
					else
						parameters.setGestureMode(3);

				} else if (tid == R.id.multiselect) {
					if (parameters.isMulSelect())
						parameters.setMulSelect(false);
					else
						parameters.setMulSelect(true);
				} else if (tid == R.id.showingboundingbox) {

					parameters.setShowBox(!parameters.isShowBox());
					sview.setDrawMode(mode);
					createDrawModeMacro(mode, "BoxLine");
				} else if (tid == R.id.preciselyselect) {
					// Shows or hides the selector based on whether it is shown now, not on the
					// toggle's new state.
					if (!isExactSelect())
						eSelector.show();
					else
						eSelector.hide();
				}
			}
		}
	};

	private ESelector eSelector = null;
	private ESelector.onListener eselectorListener = new ESelector.onListener() {
		// Raw screen position of the previous event. It is kept across calls so each move can be
		// compared with the one before it.
		float lastX, lastY;

		@Override
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			MotionEvent event = selEvent.getMotionEvent();
			float x, y;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Computes the deltas before overwriting lastX and lastY. A refresh follows every
				// move and every release.
				x = event.getRawX() - lastX;
				y = event.getRawY() - lastY;
				lastX = event.getRawX();
				lastY = event.getRawY();
				// Pre-selects at the selector position when either axis moved less than 2 pixels
				// since the last event, in either direction.
				if (Math.abs(x) < 2 || Math.abs(y) < 2)
					sview.priSelectShape((int) selEvent.getSelX(),
							(int) selEvent.getSelY());
				refresh();
				break;
			case MotionEvent.ACTION_UP:
				refresh();
				break;
			}
			return false;
		}

	};

	/**
	 * Labels are read from UIHelper's default context when the dialog is built, so that context
	 * must already exist.
	 */
	final String[] filterTypes = {
			UIHelper.getDefaultContext().getString(R.string.model),
			UIHelper.getDefaultContext().getString(R.string.surface),
			UIHelper.getDefaultContext().getString(R.string.line),
			UIHelper.getDefaultContext().getString(R.string.point) };
	private SelectType selectedType;

	private boolean isSetLayoutState = false;

	private SView sview;

	/**
	 * Captured once in the constructor. Handlers fetch the parameters afresh, while
	 * setLayoutState, restoreData and retransparent use this field.
	 */
	SViewParameters parameters;

	public NewPerspectiveDialog(View parent, SView sview) {
		// The superclass inflates the layout that provides dialog. sview is assigned before
		// initialize because initialize builds the ESelector from it.
		super(parent, R.layout.sview_dialog_newperspective);
		parameters = sview.getConfigure().getParameters();
		this.sview = sview;
		this.initialize();
	}

	protected void initialize() {
		// Draw-mode and perspective buttons are routed to onClickHandle.
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_solid));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_solidandwire));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_wire));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_transparent));

		addClickHandle(dialog.findViewById(R.id.sview_persdialog_top));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_axis));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_left));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_front));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_right));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_behind));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_bottom));

		Spinner renderSetSpinner = (Spinner) dialog
				.findViewById(R.id.renderSetSpinner);
		renderSetSpinner.setOnItemSelectedListener(spinnerListener);

		ToggleButton gridmodeBtn = (ToggleButton) dialog
				.findViewById(R.id.gridmode);
		gridmodeBtn.setOnCheckedChangeListener(checkListener);

		ToggleButton spincenter = (ToggleButton) dialog
				.findViewById(R.id.spincenter);
		spincenter.setOnCheckedChangeListener(checkListener);

		ToggleButton multiselectBtn = (ToggleButton) dialog
				.findViewById(R.id.multiselect);
		multiselectBtn.setOnCheckedChangeListener(checkListener);

		ToggleButton showingboundingbox = (ToggleButton) dialog
				.findViewById(R.id.showingboundingbox);
		showingboundingbox.setOnCheckedChangeListener(checkListener);
		
		Spinner filtersSpinner = (Spinner) dialog.findViewById(R.id.filtersSpinner);
		filtersSpinner.setOnItemSelectedListener(spinnerListener);

		ToggleButton preciselyselect = (ToggleButton) dialog
				.findViewById(R.id.preciselyselect);
		preciselyselect.setOnCheckedChangeListener(checkListener);

		// The selector is created once and its listener is attached. Only then does setLayoutState
		// sync the controls, so isExactSelect can see the selector.
		eSelector = new ESelector(sview);
		eSelector.addOnListener(eselectorListener);
		setLayoutState();
	}

	@Override
	protected void onClickHandle(View view) {
		SViewParameters parameters = sview.getConfigure().getParameters();

		// Reads the mode before any change so the transparency branch can reapply the same mode.
		int mode = sview.getDrawMode();
		int tid = view.getId();

		if (tid == R.id.sview_persdialog_solidandwire) {
			sview.setDrawMode(SModelDrawMode.SolidAndWire);
			createDrawModeMacro(SModelDrawMode.SolidAndWire, null);
		} else if (tid == R.id.sview_persdialog_solid) {
			sview.setDrawMode(SModelDrawMode.Solid);
			createDrawModeMacro(SModelDrawMode.Solid, null);
		} else if (tid == R.id.sview_persdialog_wire) {
			sview.setDrawMode(SModelDrawMode.WireFrame);
			createDrawModeMacro(SModelDrawMode.WireFrame, null);
		} else if (tid == R.id.sview_persdialog_transparent) {
			parameters.setShowTransparent(!parameters.isShowTransparent());
			sview.setDrawMode(mode);
			createDrawModeMacro(mode, "Transparent");
		} else if (tid == R.id.sview_persdialog_top) {
			// Perspective codes per button: top 4, axis 6, left 2, front 0, right 3, behind 1,
			// bottom 5. Each code is applied and then recorded.
			sview.setPerspective(4);
			createPerspectiveMacro(4);
		} else if (tid == R.id.sview_persdialog_axis) {
			sview.setPerspective(6);
			createPerspectiveMacro(6);
		} else if (tid == R.id.sview_persdialog_left) {
			sview.setPerspective(2);
			createPerspectiveMacro(2);
		} else if (tid == R.id.sview_persdialog_front) {
			sview.setPerspective(0);
			createPerspectiveMacro(0);
		} else if (tid == R.id.sview_persdialog_right) {
			sview.setPerspective(3);
			createPerspectiveMacro(3);
		} else if (tid == R.id.sview_persdialog_behind) {
			sview.setPerspective(1);
			createPerspectiveMacro(1);
		} else if (tid == R.id.sview_persdialog_bottom) {
			sview.setPerspective(5);
			createPerspectiveMacro(5);
		}
		// Every click redraws the SView before the base handling runs.
		sview.refresh();
		super.onClickHandle(view);
	}

	private void createDrawModeMacro(int mode, String edgeType) {
		// Records only while recording is on. edgeType is null for plain mode changes and names
		// the edge option for toggles.
		if (sview.getMacrosManager().isRecord())
			sview.getMacrosManager().record(
					MacroFactory.createDisplayMode(sview, mode, edgeType));
	}

	private void createPerspectiveMacro(int per) {

		if (sview.getMacrosManager().isRecord())
			sview.getMacrosManager().record(
					MacroFactory.createPerspective(sview, per));
	}

	@Override
	protected void setLayoutState() {
		// 同步控件状态时不触发 checkListener
		isSetLayoutState = true;

		dialog.findViewById(R.id.sview_persdialog_solid).setPressed(
				sview.getDrawMode() == SModelDrawMode.Solid);
		dialog.findViewById(R.id.sview_persdialog_solidandwire).setPressed(
				sview.getDrawMode() == SModelDrawMode.SolidAndWire);
		dialog.findViewById(R.id.sview_persdialog_wire).setPressed(
				sview.getDrawMode() == SModelDrawMode.WireFrame);
		dialog.findViewById(R.id.sview_persdialog_transparent)
				.setPressed(parameters.isShowTransparent());

		ToggleButton preciselyselect = (ToggleButton) dialog
				.findViewById(R.id.preciselyselect);
		// Uses setPressed, not setChecked, so checkListener does not fire for this toggle.
		preciselyselect.setPressed(isExactSelect());

		ToggleButton gridmodeBtn = (ToggleButton) dialog
				.findViewById(R.id.gridmode);
		gridmodeBtn.setChecked(parameters.isShowTrilateralEdge());

		ToggleButton spincenter = (ToggleButton) dialog
				.findViewById(R.id.spincenter);
		spincenter.setChecked(parameters.getGestureMode() == 3);

		ToggleButton multiselectBtn = (ToggleButton) dialog
				.findViewById(R.id.multiselect);
		multiselectBtn.setChecked(parameters.isMulSelect());

		ToggleButton showingboundingbox = (ToggleButton) dialog
				.findViewById(R.id.showingboundingbox);
		showingboundingbox.setChecked(parameters.isShowBox());

		Spinner filtersSpinner = (Spinner) dialog
				.findViewById(R.id.filtersSpinner);
		filtersSpinner.setSelection(filterIndex, true);

		Spinner renderSetSpinner = (Spinner) dialog
				.findViewById(R.id.renderSetSpinner);
		renderSetSpinner.setSelection(renderIndex, true);

		isSetLayoutState = false;
	}

	private boolean isExactSelect() {
		return eSelector != null && eSelector.isShown();
	}

	/*
	 * 恢复默认值
	 */
	public void restoreData() {
		// Positions are reset first because setLayoutState below selects filterIndex and
		// renderIndex.
		filterIndex = 0;
		renderIndex = 0;
		ToggleButton preciselyselect = (ToggleButton) dialog
				.findViewById(R.id.preciselyselect);
		// This setChecked is not guarded. If the checked state changes, the listener runs and
		// flips the selector's visibility, so the hide on the next line is what leaves it hidden.
		preciselyselect.setChecked(false);
		eSelector.hide();
		parameters.setShowTrilateralEdge(false);
		parameters.setMulSelect(false);
		parameters.setShowGrid(false);
		parameters.setShowBox(false);
		parameters.setGestureMode(0);
		sview.setWalkThrough(false);
		// Unchecks the grid, spin-centre, multiselect and bounding-box toggles under the guard.
		setLayoutState();

		// Transparency is not reset here. Only its button's pressed state is resynced.
		dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(
				parameters.isShowTransparent());
		Spinner renderSetSpinner = (Spinner) dialog
				.findViewById(R.id.renderSetSpinner);
		renderSetSpinner.setSelection(renderIndex, true);
		Spinner filtersSpinner = (Spinner) dialog
				.findViewById(R.id.filtersSpinner);
		filtersSpinner.setSelection(filterIndex, true);

	}

	public void retransparent() {
		// Only turns transparency off, and only updates the button when it was on.
		if (parameters.isShowTransparent()) {
			parameters.setShowTransparent(!parameters.isShowTransparent());
			dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(
					parameters.isShowTransparent());
		}
	}

	public int getRenderSetting(int index) {
		// Position 2 maps to lighting mode 200, and other indexes are used as the mode itself.
		// getRenderSettingPos reverses this, so 200 gives 2 and 1 gives 1.
		return index == 2 ? 200 : index;
	}

	public int getRenderSettingPos() {
		SViewParameters parameters = sview.getConfigure().getParameters();
		int renderLight = parameters.getLightingMode();
		return renderLight == 200 ? 2 : renderLight;
	}
}
