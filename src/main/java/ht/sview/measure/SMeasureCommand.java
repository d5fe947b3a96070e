/*
 * Base command for measuring and note taking on an SView. It holds the command type, the Measure
 * being built, a step counter and the touch state, and turns raw touches into taps, drags and
 * selections of existing measures. Subclasses pass each touch through processEditAndDrag first and
 * build their own measure only when it returns 0. A finished measure is saved and a failed one is
 * reported; then close and executeNew end this command and ask MeasureCommandManager for a fresh
 * one of the same type. isSingleClick and processEditAndDrag share previousX and previousY, which
 * are set on the down event.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.dialog.NotesDialog;

public class SMeasureCommand extends SAsyncCommand {
	/**
	 * Command kinds, each with the int code that getValue returns; the constants are not declared
	 * in code order, so ordinal() does not match getValue(), e.g. MEASURE_DIAMETER has ordinal 0
	 * but code 3.
	 */
	public enum MeasureCommandType {
		MEASURE_DIAMETER(3),
		MEASURE_LENGTH(1),
		MEASURE_NONE(0),
		MEASURE_RADIUS(2),
		MEASURE_DISTANCE(5),
		MEASURE_ANGLE(6),
		MEASURE_PROPERTY(7),
		MEASURE_NOTE(8),
		MEASURE_TEXT_NOTE(9),
		MEASURE_VOICD_NOTE(10),
		MEASURE_EDIT(11),
		MEASURE_PROPERTYNew(12),
		WALKTHROUGH(13);
		private final int value;

		private MeasureCommandType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private MeasureCommandType measureCommandType;
	/**
	 * Read once when the class is first initialised, so UIHelper's default context must already be
	 * set by then; getErrorTip returns this same text for every measure.
	 */
	public static final String ERROR_TIP_STRING = UIHelper.getDefaultContext().getString(R.string.measure_error);
	private Measure measure;
	private SView sView = null;

	/**
	 * 指令步骤，测量某类型的数值时，第一步为0...
	 */
	protected int measureStep = 0;

	public SMeasureCommand(SView mView) {
		this.sView = mView;
		setCommandType(MeasureCommandType.MEASURE_NONE);
	}

	@Override
	public void close() {
		// Sets selection back to model shapes before the base close, so picking after a measure
		// ends targets the model again.
		getsView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_MODEL);
		super.close();
	}

	@Override
	protected void onAsyncExecute(String... arg0) {
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView mView) {
		this.sView = mView;
	}

	public void undo() {

	}

	public void cancel() {

	}

	protected int getMeasureStep() {
		return measureStep;
	}

	protected void setMeasureStep(int step) {
		this.measureStep = step;
	}

	public MeasureCommandType getCommandType() {
		return measureCommandType;
	}

	public void setCommandType(MeasureCommandType commandType) {
		this.measureCommandType = commandType;
	}

	/**
	 * 获得测量信息
	 * 
	 * @return
	 */
	public Measure getMeasure() {
		return measure;
	}

	/**
	 * 设置测量信息
	 * 
	 * @param mrsBase
	 */
	public void setMeasure(Measure mrsBase) {
		this.measure = mrsBase;
	}

	/**
	 * 把measure保存到对应的测量集合中.
	 */
	public void saveMeasure(Measure mrsBase) {
		MeasureManager measureManager = getsView().getMeasureManager();
		measureManager.add(mrsBase);
	}

	/**
	 * Returns true only on the up event that ends a one-finger press that stayed put. A move or
	 * second pointer clears the flag only when both x and y are 5 pixels or more from the down
	 * point, e.g. down at (100,100) then (103,140) still counts as a tap, but (110,140) does not.
	 */
	protected boolean isSingleClick(MotionEvent touchEvent) {
		boolean result = false;
		switch (touchEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (touchEvent.getPointerCount() == 1) {
				clickflag = true;
			}
			previousX = touchEvent.getX();
			previousY = touchEvent.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!(Math.abs(touchEvent.getX() - previousX) < 5.0f || Math.abs(touchEvent.getY() - previousY) < 5.0f)) {
				clickflag = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (clickflag) {
				result = true;
			}
			// Cleared on every up, so the next gesture starts with no pending tap.
			clickflag = false;
			break;
		}
		return result;
	}

	/**
	 * ESC,重新执行
	 */
	public void executeNew() {
		SView sView = getsView();
		if (sView != null) {
			// Starts a new command with the same command type and measure type through the shared
			// manager, which is how each finished or cancelled measure leads into the next;
			// measure must be non-null here.
			MeasureCommandManager.GetCommand().executeCommand(sView, getCommandType(), measure.getMeasureType());
		}
	}

	/**
	 * Set on a one-finger down and kept only while the finger stays near the down point;
	 * isSingleClick reads it on the up event.
	 */
	private boolean clickflag = false; // 单点检测
	/**
	 * previousX/Y hold the down point for both the tap and drag checks; priDragX/Y hold the last
	 * drag position.
	 */
	private float previousX, previousY, priDragX = 0.0f, priDragY = 0.0f;;
	/**
	 * When true, point picking tries feature coordinate shapes before plain ones.
	 */
	private boolean useFeaturePnt = true;

	/**
	 * 获取错误的提示信息.
	 * 
	 * @param measureBase
	 * @return
	 */
	public String getErrorTip(Measure measureBase) {
		return ERROR_TIP_STRING;
	}

	/**
	 * measureBase要素不适用或所选择的点不可用.<br>
	 * 如:选择长度的第一个点,第二个点却选在了线外面,选点的时候一直吸附不上线, 则进入此方法.
	 * 
	 * @param measureBase
	 *            切换的测量.
	 */
	public void processError(Measure measureBase) {
		// The tip is shown first, then this command is closed and its temporary state cleared,
		// then a new command of the same kind starts.
		UIHelper.showMessage(getErrorTip(measureBase));
		close();
		executeNew();
	}

	/**
	 * Tries feature coordinate shapes first when feature is true, and falls back to plain
	 * coordinate shapes while the id so far is not valid.
	 */
	public int selectedPnt(float x, float y, boolean feature) {
		int pntId = -1;
		if (feature) {
			pntId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FEATURE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
		}
		if (!Natives.nativeIDValid(pntId)) {
			pntId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
		}
		return pntId;
	}

	public boolean isUseFeaturePnt() {
		return useFeaturePnt;
	}

	public void setUseFeaturePnt(boolean useFeaturePnt) {
		this.useFeaturePnt = useFeaturePnt;
	}
	/**
	 * Set by a drag move and used up by the next call, so the up that ends a drag returns 1
	 * without being tested as a tap.
	 */
	private boolean onDrag = false;
	/**
	 * The existing measure under the finger at down, or null; only a non-null value lets moves
	 * drag its label.
	 */
	private Measure touchDownSelectedShape = null;
	
	/**
	 * Runs before each subclass's own handling. A down on a measure arms a drag, a far enough move
	 * drags that measure's label, and an up that completes a tap selects the measure under it or
	 * clears the selection. Down events and moves that do not drag return 2, because isSingleClick
	 * is false for them, so subclasses build a new measure only on a tap that selected nothing.
	 */
	public int processEditAndDrag(Object sender, MotionEvent touchEvent) {
		// 返回1: 已处理拖动或选中; 返回2: 不是单击; 返回0: 其他
		int ret = 0;
		switch (touchEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (touchEvent.getPointerCount() == 1) {
				priDragX = touchEvent.getX();
				priDragY = touchEvent.getY();
				int shapeId = getsView().preSelect(priDragX, priDragY, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
				if (Natives.nativeIDValid(shapeId)) {
					touchDownSelectedShape = (Measure) getsView().getModelView().getNativeObjectManager().getShape(shapeId);
				} else {
					touchDownSelectedShape = null;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchEvent.getPointerCount() == 1) {
				if (touchDownSelectedShape != null) {
					// Compares against previousX/Y, which isSingleClick set from the same down
					// event, so the label moves only once both axes are 5 pixels or more away,
					// e.g. down at (100,100) and a move to (110,108) drags.
					if (!(Math.abs(touchEvent.getX() - previousX) < 5.0f || Math.abs(touchEvent.getY() - previousY) < 5.0f)) {
						onDrag = true;
						priDragX = touchEvent.getX();
						priDragY = touchEvent.getY();
						Vector2 p2d = new Vector2(priDragX, priDragY);
						touchDownSelectedShape.updateImagePos(p2d);
						// Returns at once, skipping the tap check for this move.
						return 1;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Drops the drag target on every lift, whether or not it was dragged.
			touchDownSelectedShape = null;
			break;
		}
		if (onDrag) {
			onDrag = false;
			return 1;
		}
		if (isSingleClick(touchEvent)) {
			float x, y;
			x = touchEvent.getX();
			y = touchEvent.getY();
			SView sView = getsView();
			int shapeId = getsView().preSelect(x, y, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
			if (Natives.nativeIDValid(shapeId)) {
				SShape selectedShape = sView.getModelView().getNativeObjectManager().getShape(shapeId);
				if (selectedShape != null) {
					sView.getSelector().addShape(selectedShape);
					ret = 1;
					// A voice note becomes the only selected shape, and its id is posted to a
					// NotesDialog handler as the message code.
					if (selectedShape instanceof VoiceNote) {
						if (!sView.getSelector().isEmpty()) {
							sView.getSelector().clear();
						}
						sView.getSelector().addShape(selectedShape);
						NotesDialog notesDialog = new NotesDialog(sView, sView);
						notesDialog.myHandler.sendEmptyMessage(shapeId);
					}
				}
			} else {
				// A tap on empty space clears the selection and leaves ret at 0, so the subclass
				// may start a new measure there.
				sView.getSelector().clear();
			}
		} else {
			// Every event that is not a completed tap ends here, including down events and moves
			// that do not drag.
			return 2;
		}
		return ret;
	}

	/**
	 * Handles nothing by default; subclasses replace it.
	 */
	public boolean onTouchHandle(Object sender, MotionEvent touchEvent) {
		return false;
	}

	/**
	 * The tap that places the label: the measure is made there, saved, and the command starts
	 * again; a measure the engine refuses shows the error tip and restarts the command.
	 */
	protected void createAtAnchor(MotionEvent event) {
		Measure measure = getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		if (measure.create()) {
			// Step returns to 0 before the command restarts for the next measure.
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			saveMeasure(measure);
			close();
			executeNew();
		} else {
			processError(measure);
		}
	}
	
}
