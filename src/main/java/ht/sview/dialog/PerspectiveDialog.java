/*
 * Drives a display-settings popup for an SView. Each button changes the draw mode, a standard view
 * direction, a display toggle held in SViewParameters, the gesture mode, walkthrough, the
 * projection or a selection option, and then the view is refreshed. Draw-mode and view-direction
 * changes are also recorded as macros through the view's MacrosManager, but only while recording
 * is on. An ESelector built in initialize provides the exact-select overlay, and its listener
 * turns small touch moves into pre-selection. setLayoutState reads the same SView and parameter
 * state back to press the matching buttons.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.sview.R;
import ht.sview.SViewDialog;

public class PerspectiveDialog extends SViewDialog {

	private SView sview;
	
	/**
	 * Stays null until initialize runs; isExactSelect checks for null, so it is safe to call
	 * before then.
	 */
	private ESelector eSelector=null;
	/**
	 * Keeps the last raw touch position across the events of one gesture: ACTION_DOWN stores it,
	 * and each ACTION_MOVE computes the step since the previous event and stores the new position.
	 * When either axis moved less than 2 pixels, the shape at the selector's point
	 * (getSelX/getSelY, not the raw finger position) is pre-selected. For example, a step of (1,
	 * 15) pre-selects because |1| < 2.
	 */
	private ESelector.onListener eselectorListener=new ESelector.onListener() {
		float lastX;
		float lastY;
		@Override
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			MotionEvent e=selEvent.getMotionEvent();
			switch (e.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
						lastX = e.getRawX();
						lastY = e.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
						float x=0;
						float y=0;
						x=e.getRawX()-lastX;
						y=e.getRawY()-lastY;
						lastX = e.getRawX();
						lastY = e.getRawY();
						if(Math.abs(x)<2 || Math.abs(y)<2)
                        {
                        	sview.priSelectShape((int)selEvent.getSelX(),(int)selEvent.getSelY());
                        }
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
	 * sview must be set before initialize, because the ESelector and setLayoutState both read it.
	 */
	public PerspectiveDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_perspective);
		this.sview = sview;
		initialize();
	}

	/**
	 * Records whether the popup was showing when Show last returned.
	 */
	private boolean isshow =false;
			@Override
	public void Show() {
		if(isshow==false){
			super.Show();
		}
		else{
			if(getPopupWindow().isShowing()==false){
				super.Show();
			}
			
		}
		isshow =getPopupWindow().isShowing();
	}

	/**
	 * Registers all twenty buttons, then builds the ESelector on sview and attaches the listener.
	 * setLayoutState runs last, after eSelector exists, so the exact-select button reflects the
	 * overlay.
	 */
	protected void initialize() {
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_solid));
		addClickHandle(dialog
				.findViewById(R.id.sview_persdialog_solidandwire));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_wire));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_wander));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_top));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_axis));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_left));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_front));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_right));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_behind));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_bottom));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_transparent));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_triangle));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_box));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_pmi));
		addClickHandle(dialog.findViewById(R.id.sview_persdialog_perspective));
		addClickHandle(dialog
				.findViewById(R.id.sview_displaydialog_selrotate));
		addClickHandle(dialog
				.findViewById(R.id.sview_displaydialog_exactselect));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_mulcheck));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_filter));
		eSelector=new ESelector(sview);
		eSelector.addOnListener(eselectorListener);
		setLayoutState();
	}

	@Override
	protected void onClickHandle(View view) {
		// curDrawMode is read before any change. The transparent, triangle-edge, box and PMI
		// branches flip their parameter, reapply the unchanged draw mode and record it together
		// with the toggle's name. Walkthrough, projection, gesture, exact-select, multi-select and
		// filter changes are not recorded as macros.
		SViewParameters parameters = sview.getConfigure().getParameters();
		// 获得当前绘制方式
		int curDrawMode = sview.getDrawMode();
		int id = view.getId();
		if (id == R.id.sview_persdialog_solidandwire) {
			// 实体加边线模式
			sview.setDrawMode(SModelDrawMode.SolidAndWire);
			createDrawModeMacro(SModelDrawMode.SolidAndWire, null);
		} else if (id == R.id.sview_persdialog_solid) {
			// 实体模式
			sview.setDrawMode(SModelDrawMode.Solid);
			createDrawModeMacro(SModelDrawMode.Solid, null);
		} else if (id == R.id.sview_persdialog_wire) {
			// 边线模式
			sview.setDrawMode(SModelDrawMode.WireFrame);
			createDrawModeMacro(SModelDrawMode.WireFrame, null);
		} else if (id == R.id.sview_persdialog_wander) {
			// 漫游模式
			sview.setWalkThrough(!sview.getWalkThrough());
		} else if (id == R.id.sview_persdialog_top) {
			// 俯视模式
			sview.setPerspective(4);
			createPerspectiveMacro(4);
		} else if (id == R.id.sview_persdialog_axis) {
			// 等角视图
			sview.setPerspective(6);
			createPerspectiveMacro(6);
		} else if (id == R.id.sview_persdialog_left) {
			// 左视图
			sview.setPerspective(2);
			createPerspectiveMacro(2);
		} else if (id == R.id.sview_persdialog_front) {
			// 前视图
			sview.setPerspective(0);
			createPerspectiveMacro(0);
		} else if (id == R.id.sview_persdialog_right) {
			// 右视图
			sview.setPerspective(3);
			createPerspectiveMacro(3);
		} else if (id == R.id.sview_persdialog_behind) {
			// 后视图
			sview.setPerspective(1);
			createPerspectiveMacro(1);
		} else if (id == R.id.sview_persdialog_bottom) {
			// 仰视图
			sview.setPerspective(5);
			createPerspectiveMacro(5);
		} else if (id == R.id.sview_persdialog_transparent) {
			// 透明
			parameters.setShowTransparent(!parameters.isShowTransparent());
			sview.setDrawMode(curDrawMode);
			createDrawModeMacro(curDrawMode, "Transparent");
		} else if (id == R.id.sview_persdialog_triangle) {
			// 三角形化边线
			parameters.setShowTrilateralEdge(!parameters
					.isShowTrilateralEdge());
			sview.setDrawMode(curDrawMode);
			createDrawModeMacro(curDrawMode, "TriangleLine");
		} else if (id == R.id.sview_persdialog_box) {
			// 包围盒
			parameters.setShowBox(!parameters.isShowBox());
			sview.setDrawMode(curDrawMode);
			createDrawModeMacro(curDrawMode, "BoxLine");
		} else if (id == R.id.sview_persdialog_pmi) {
			//PMI
			parameters.setShowPMI(!parameters.isShowPMI());
			sview.setDrawMode(curDrawMode);
			createDrawModeMacro(curDrawMode, "PMI");
		} else if (id == R.id.sview_persdialog_perspective) {
			// 透视模式
			sview.setOrthographic(!sview.getOrthographic());
		} else if (id == R.id.sview_displaydialog_selrotate) {
			// 选择旋转：手势模式在3与0之间切换
			if (parameters.getGestureMode() != 3) {
				parameters.setGestureMode(3);
			} else {
				parameters.setGestureMode(0);
			}
		} else if (id == R.id.sview_displaydialog_exactselect) {
			// 精确选择
			if(isExactSelect() == false){
				// The toggle is decided by the overlay's own shown state, not by a stored flag, so
				// it cannot drift from what is on screen.
				eSelector.show();
			}else{
				eSelector.hide();
			}
		} else if (id == R.id.sview_displaydialog_mulcheck) {
			// 多选
			if (parameters.isMulSelect()) {
				parameters.setMulSelect(false);
			} else {
				parameters.setMulSelect(true);
			}
		} else if (id == R.id.sview_displaydialog_filter) {
			// 实体元素过滤
			// 弹出对话框选择过滤的实体元素类型
			showFilter();
		} 
		// Refresh and the base handler run for every id, including the filter, whose choice only
		// takes effect later when its dialog is confirmed.
		sview.refresh();
		super.onClickHandle(view);
	}

	/**
	 * strDrawLine is null for plain draw-mode changes and names the toggled option otherwise;
	 * nothing is recorded unless the MacrosManager is recording.
	 */
	private void createDrawModeMacro(int curModelViewDrawMode, String strDrawLine){
		if(sview.getMacrosManager().isRecord()){
			sview.getMacrosManager().record(MacroFactory.createDisplayMode(sview, curModelViewDrawMode, strDrawLine));
		}
	}
	
	/**
	 * Records a view-direction macro with the same numeric code passed to setPerspective, only
	 * while recording.
	 */
	private void createPerspectiveMacro(int perspective){
		if(sview.getMacrosManager().isRecord()){
			sview.getMacrosManager().record(MacroFactory.createPerspective(sview, perspective));
		}
	}
	
	@Override
	protected void setLayoutState() {
		// The perspective button is pressed when the view is not orthographic, and selrotate is
		// pressed when gesture mode is 3; the filter button gets no pressed state.
		SViewParameters parameters = sview.getConfigure().getParameters();

		dialog.findViewById(R.id.sview_persdialog_solid).setPressed(
				sview.getDrawMode() == SModelDrawMode.Solid);
		dialog.findViewById(R.id.sview_persdialog_solidandwire).setPressed(
				sview.getDrawMode() == SModelDrawMode.SolidAndWire);
		dialog.findViewById(R.id.sview_persdialog_wire).setPressed(
				sview.getDrawMode() == SModelDrawMode.WireFrame);
		dialog.findViewById(R.id.sview_persdialog_triangle).setPressed(
				parameters.isShowTrilateralEdge());
		dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(
				parameters.isShowTransparent());
		dialog.findViewById(R.id.sview_persdialog_box).setPressed(
				parameters.isShowBox());
		dialog.findViewById(R.id.sview_persdialog_pmi).setPressed(
				parameters.isShowPMI());		
		dialog.findViewById(R.id.sview_persdialog_wander).setPressed(
				sview.getWalkThrough());
		dialog.findViewById(R.id.sview_persdialog_perspective).setPressed(
				!sview.getOrthographic());
		dialog.findViewById(R.id.sview_displaydialog_selrotate).setPressed(
				parameters.getGestureMode() == 3);
		dialog.findViewById(R.id.sview_displaydialog_exactselect).setPressed(
				isExactSelect());
		dialog.findViewById(R.id.sview_displaydialog_mulcheck).setPressed(
				parameters.isMulSelect());
	}
	
	private boolean isExactSelect(){
		if(eSelector != null && eSelector.isShown()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Shared by showFilter and its dialog listeners: it is set to the current type on open,
	 * replaced on each list tap and applied only by the positive button. Cancel leaves the view
	 * unchanged, but the field keeps the last tap.
	 */
	private SelectType selectedType;
	private void showFilter(){
		selectedType = sview.getSelectType();
		int tmpSelectedItemIndex ;
		// Maps the current type to a list row: Model 0, Surface 1, Edge 2, Point 3; any other type
		// preselects row 0.
		switch(selectedType){
		case Model: tmpSelectedItemIndex = 0;
		  break;
		case Surface: tmpSelectedItemIndex = 1;
		  break;
		case Edge: tmpSelectedItemIndex = 2;
		  break;
		case Point: tmpSelectedItemIndex = 3;
		  break;
		 default:tmpSelectedItemIndex = 0;
		}
		// The row order here must match both the switch above and the row-to-type conversion
		// below.
		String[] filterTypes = new String[] { sview.getContext().getString(R.string.model),
				sview.getContext().getString(R.string.surface), sview.getContext().getString(R.string.line),
				sview.getContext().getString(R.string.point) };
		Dialog filterDialog = new AlertDialog.Builder(sview.getContext())
				.setTitle(R.string.selecttype)
				.setIcon(R.drawable.button_note)
				.setSingleChoiceItems(filterTypes, tmpSelectedItemIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 列表项序号转换为SelectType的序号
								switch (which) {
								case 0:
									which = 2;
									break;
								case 1:
									which = 7;
									break;
								case 2:
									which = 0;
									break;
								case 3:
									which = 6;
									break;
								default:
									which = 2;
									break;
								}
								selectedType = SelectType.values()[which];

							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only confirming applies the last tapped type to the view.
								sview.setSelectType(selectedType);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
		filterDialog.show();
	}
}
