/*
 * Screens drive the model view through these calls, naming parts by engine id or by screen point.
 * Display state comes in setter and getter pairs for orthographic projection, walk-through and use
 * of the background image. preSelect has two forms: one takes an id with an on or off flag, and
 * the other takes a screen point with pick and geometry type codes and returns an int.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.net.Uri;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;

/**
 * What a 3D view offers its screens: open and close a model, camera, display modes, selection,
 * snapshots, background and animation.
 */
public interface ISView {
	void close();

	void fitWindow();

	int getDrawMode();

	SModel getModel();

	void setOrthographic(boolean b);

	boolean getOrthographic();

	void setWalkThrough(boolean b);

	boolean getWalkThrough();

	SScene getScene();

	Selector getSelector();

	boolean isShowPMI();

	void open(Uri uri);

	void refresh();

	void restoreView();

	void save();

	void saveFile(String fileName);

	void select(int id);

	void setDefaultRotateCenter();

	void setDrawMode(int drawmode);

	void setModelVisible(SModel model, boolean visible, boolean relSub);

	void setPerspective(int type);

	void showExplosiveView();

	void showPMI();

	void showPMI(int viewID);

	String snapShot();

	Bitmap snapShotImage();

	void unSelect(int id);

	void preSelect(int id, boolean sel);

	void setOrthographic(android.R.bool enable);

	boolean setBackgroundImage(String path, int mappingStyle);

	void setBackgroundUseImage(boolean useImage);

	boolean getBackgroundUseImage();

	boolean setBackgroundColor(int style, float r, float g, float b, float a);

	boolean fitScaleView();

	void setAxisShow(boolean visible);

	int preSelect(float x, float y, int type, int geoType);

	AnimationPlayer getAnimationPlayer();
}
