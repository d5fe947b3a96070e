/*
 * Declares the operations of the model display as abstract methods on an Android View, with no
 * state or logic of its own. Subclasses supply opening and saving, drawing modes, picking and
 * selection, clipping, explosion, camera and placement matrices, shape colours and visibility,
 * notes and snapshots. The lifecycle methods are not View callbacks, so the owner has to call
 * them.
 */
package ht.svbase.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;

/** The view that shows the model: SView puts it in its layout and passes its calls on to it. */
public abstract class IModelView extends View {

	/**
	 * Only the Context constructor is passed on to View.
	 */
	public IModelView(Context context) {
		super(context);
	}

	/**
	 * The int returned is the id the subclass gives to the new handle.
	 */
	public abstract int addHandle(SPoint pnt, SShape.ShapeType type);

	public abstract int addNote(SNote note, SShape.ShapeType type);

	public abstract void aviPlay();

	public abstract void clearClipPlane();

	public abstract void clearExplosive();

	public abstract void close();

	public abstract void fitWindow();

	public abstract int getDrawMode();

	public abstract SModel getModel();

	public abstract HashMap<String, SModel> getModelMap();

	/**
	 * It returns void, so the matrix for plcIdPath can only come back by being written into the
	 * caller's fMtxAA array.
	 */
	public abstract void getModelPlcMtx(String plcIdPath, float[] fMtxAA);

	public abstract NativeObjectManager getNativeObjectManager();

	public abstract boolean getOrthographic();

	public abstract SScene getScene();

	public abstract SPoint getSelectPoint(float x, float y);

	public abstract SelectType getSelectType();

	public abstract Selector getSelector();

	public abstract Ssearch getSearch();

	public abstract int getShape(float x, float y);

	public abstract SColor getShapeColor(int shapeId, SShape.ShapeType shapeType);

	/**
	 * Returns the rendered view as a Bitmap.
	 */
	public abstract Bitmap getSnapshotImage();

	public abstract boolean getWalkThrough();

	public abstract void open(Uri uri);

	public abstract int priSelectShape(int x, int y);

	public abstract void refresh();

	public abstract void removeShape(int nativeID);

	public abstract void restoreModel(SModel model);

	public abstract void restoreView();

	public abstract void save();

	public abstract void select(int id);

	public abstract void selectShape(float x, float y);

	public abstract void selectShape(int id);

	public abstract void unSelectShape(int id);

	/**
	 * The scale and the matrix array go together in one call.
	 */
	public abstract void setCamera(float scale, float[] fMtxAA);

	public abstract void setClipPlane(int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane);

	public abstract void setDefaultRotateCenter();

	public abstract void setDragMode(boolean isdrag);

	public abstract void setDrawMode(int drawmode);

	public abstract void setExplosive(int style, float percentage);

	/**
	 * It takes the same path and array form as getModelPlcMtx, so a matrix read there can be
	 * passed back here.
	 */
	public abstract void setModelPlcMtx(String plcIdPath, float[] fMtxAA);

	public abstract void setModelTransparent(SModel model, boolean relSub);

	public abstract void setModelVisible(SModel model, boolean visible, boolean relSub);

	public abstract void setOrthographic(boolean b);

	public abstract void setPerspective(int type);

	public abstract void setSectionEnable(boolean flag);

	public abstract void setSelectType(SelectType type);

	public abstract void setSelShapeType(SShape.ShapeType type);

	public abstract void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color);

	public abstract void setWalkThrough(boolean b);

	public abstract void showExplosiveView();

	public abstract void showModelView(SModelView view);

	public abstract void showPMI();

	public abstract void showPMI(int viewID);

	public abstract void unSelect(int id);

	/**
	 * android.view.View has no onPause, onResume or onDestroy, so these run only when the owning
	 * screen forwards its own lifecycle calls.
	 */
	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();
}
