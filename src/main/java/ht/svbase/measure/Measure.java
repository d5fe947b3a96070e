/*
 * Base class for a measurement shape. Its constructor runs init, which gives each measure a random
 * UUID as GUID, a creation date and the base measure shape type. The measure also holds an integer
 * measure type and a screen anchor. create registers the shape with the view's native object
 * manager under its native ID. delete unregisters it, drops it from the selector and resets the ID
 * to -1, so a second delete does nothing. Subclasses override init and create to build their
 * native object first and then call the base version.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import java.util.Date;
import java.util.UUID;

public class Measure extends SShapeSet {
	// 测量类型

	public static final int MEASURE_TYPE_BASE = 0;
	/**
	 * Distance measure types use 1 to 8, angle types 50 to 52, and single-shape queries 100 to
	 * 105. The other constants here are separate codes for notes, walking and tips.
	 */
	public static final int MEASURE_TYPE_PNT_PNT_DISTANCE = 1;
	public static final int MEASURE_TYPE_PNT_LINE_DISTANCE = 2;
	public static final int MEASURE_TYPE_PNT_FACE_DISTANCE = 3;
	public static final int MEASURE_TYPE_LINE_LINE_DISTANCE = 4;
	public static final int MEASURE_TYPE_LINE_FACE_DISTANCE = 5;
	public static final int MEASURE_TYPE_FACE_FACE_DISTANCE = 6;
	public static final int MEASURE_TYPE_POINT_MULTIPOINT_DISTANCE = 7;
	public static final int MEASURE_TYPE_SUM_DISTANCE = 8;

	/**
	 * The three angle type codes are declared without final, unlike the other codes.
	 */
	public static int MEASURE_TYPE_LINE_LINE_ANGLE = 50;
	public static int MEASURE_TYPE_FACE_FACE_ANGLE = 51;
	public static int MEASURE_TYPE_LINE_FACE_ANGLE = 52;

	public static final int MEASURE_SHOW_RESULT = 501;

	public static final int MEASURE_TYPE_PNT_COORD = 100;
	public static final int MEASURE_TYPE_LENGTH = 101;
	public static final int MEASURE_TYPE_ARC = 102;
	public static final int MEASURE_TYPE_CIRCLE = 103;
	public static final int MEASURE_TYPE_HOLE = 104;
	public static final int MEASURE_TYPE_MODEL = 105;

	public static final int MEASURE_TIPS_CANCEL = 500;
	public static final int WALKING = 172;
	public static final int MEASURE_TEXT_NOTE = 150;
	public static final int MEASURE_VOICE_NOTE = 151;
	public static final int WALKING_FIXEDPOINT = 171;
	public static final int WALKING_SURROUND = 170;
	public static final int WALKTHROUGH_TIPS = 32;
	// 测量第一个图元
	public static final int MEASURE_FIRST_SHAPE_PNT = 1;
	/**
	 * These shape-step codes reuse the small numbers 1 to 12, so they overlap the distance type
	 * codes and must not be compared with getMeasureType values.
	 */
	public static final int MEASURE_FIRST_SHAPE_LINE = 2;
	public static final int MEASURE_FIRST_SHAPE_FACE = 3;

	public static final int MEASURE_SECOND_SHAPE_PNT = 4;
	public static final int MEASURE_SECOND_SHAPE_LINE = 5;
	public static final int MEASURE_SECOND_SHAPE_FACE = 6;
	public static final int MEASURE_SHAPE_PNT = 7;
	public static final int MEASURE_SHAPE_LINE = 8;
	public static final int MEASURE_SHAPE_FACE = 9;
	public static final int MEASURE_SHAPE_ARC = 10;
	public static final int MEASURE_SHAPE_HOLE = 11;
	public static final int MEASURE_SHAPE_MODEL = 12;
	private int measureType;
	private int nativeShapeId = -1;
	/**
	 * The anchor is the screen position that subclasses pass to native code when they create the
	 * measure's label.
	 */
	private float anchorX;
	private float anchorY;

	// 图元的guid
	private String guid = null;

	// 创建日期
	private Date createDate = null;

	// 创建作者
	private String author = "";

	public int getMeasureType() {
		return measureType;
	}

	public void setMeasureType(int measureType) {
		this.measureType = measureType;
	}

	public Measure() {
		// init is overridable and runs from this constructor, so a subclass's init runs before
		// that subclass's own field initializers.
		init();
	}

	protected void init() {
		setCreateDate(new Date());
		setGUID(UUID.randomUUID().toString());
		setType(SShape.ShapeType.SHAPE_MEASURE_BASE);

	}

	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public boolean create() {

		SView scView = getsView();
		// The result is true whether or not registration happened. Registration is skipped when
		// there is no view or the ID is not a valid native ID.
		if (scView != null && Natives.nativeIDValid(getID())) {
			scView.getModelView().getNativeObjectManager()
					.addShape(getID(), this);
		}

		return true;

	}

	// 删除指定的测量
	public boolean delete() {
		SView scView = getsView();
		if (scView != null && Natives.nativeIDValid(getID())) {
			scView.getModelView().getNativeObjectManager()
					.removeShape(getID());
			scView.getSelector().removeShape(this);

			// 设置内存对应 的 native id 为-1
			setID(-1);
		}

		return true;
	}

	// 清除本项测量
	public void clear() {
		// Only the native shape is removed here, and only for an ID above zero. The ID is not
		// reset and the object manager entry is kept.
		int nativeShapeId = getID();
		if (nativeShapeId > 0 && getsView() != null) {
			ShapeNatives.RemoveShape(nativeShapeId, getsView()
					.getNativeViewID());
		}
	}

	public int getNativeShapeId() {
		return nativeShapeId;
	}

	public void setNativeShapeId(int nativeShapeId) {
		this.nativeShapeId = nativeShapeId;
	}

	public String getGUID() {
		return guid;
	}

	public void setGUID(String gUID) {
		guid = gUID;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date date) {
		createDate = date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	// 更新测量图标位置
	public void updateImagePos(Vector2 screenPnt) {
		// Requires a non-null view; it is dereferenced without a check.
		ShapeNatives.updateMeasureImagePos(screenPnt, getID(), getsView()
				.getNativeViewID());
	}

}
