/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import android.graphics.Canvas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

/** The view: camera, display modes, background, model views, walk-through, drawing. */
public class ViewNatives {
	public static int createView(int type) {
		return Engine.createView();
	}

	public static void SetFontPath(String path) {
		Engine.fontPath = path;
	}

	/** Draws the picture of the view's state (background, part rows, labels, caption). */
	public static void draw(Canvas canvas, int width, int height, int view) {
		Engine.draw(canvas, width, height, view);
	}

	public static boolean fitScaleView(int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.zoom = 1;
		sc.fitId = -1;
		return sc.root != null;
	}

	/** Fits and centres the view on a shape, until the whole view is fitted or restored again. */
	public static void fitShape(int id, int view) {
		Engine.scene(view).fitId = id;
	}

	public static void setAxisVisble(boolean visible, int view) {
		Engine.scene(view).axis = visible;
	}

	/** Slot 0 is the top colour of the gradient, 1 the bottom one. */
	public static boolean setBackgroundColor(int slot, float r, float g, float b, float a, int view) {
		Engine.Scene sc = Engine.scene(view);
		float[] c = {r, g, b, a};
		if (slot == 0) {
			sc.top = c;
		} else {
			sc.bottom = c;
		}
		sc.useImage = false;
		return true;
	}

	/** The gradient colour (r, g, b, a) of a slot: 0 top, 1 bottom. */
	public static float[] getBackgroundColor(int slot, int view) {
		Engine.Scene sc = Engine.scene(view);
		return (slot == 0 ? sc.top : sc.bottom).clone();
	}

	public static boolean setBackgroundImage(String path, int mapping, int view) {
		Engine.scene(view).backgroundImage = path;
		return path != null && new File(path).isFile();
	}

	public static void setBackgroundUseImage(boolean use, int view) {
		Engine.scene(view).useImage = use;
	}

	public static boolean getBackgroundUseImage(int view) {
		return Engine.scene(view).useImage;
	}

	public static void setDrawMode(int mode, int view) {
		Engine.scene(view).drawMode = mode;
	}

	public static int getDrawMode(int view) {
		return Engine.scene(view).drawMode;
	}

	/** 0 front, 1 back, 2 left, 3 right, 4 top, 5 bottom, 6 isometric. */
	public static void setPerspective(int type, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.perspective = type;
		sc.rotX = sc.rotY = 0;
	}

	public static int getPerspective(int view) {
		return Engine.scene(view).perspective;
	}

	public static void setOrthographic(boolean ortho, int view) {
		Engine.scene(view).ortho = ortho;
	}

	public static boolean getOrthographic(int view) {
		return Engine.scene(view).ortho;
	}

	public static void setWalkThrough(boolean walk, int view) {
		Engine.scene(view).walk = walk;
	}

	public static boolean getWalkThrough(int view) {
		return Engine.scene(view).walk;
	}

	/** Camera gestures: rotation in degrees, zoom as a factor. */
	public static void rotate(float dx, float dy, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.rotY += dx;
		sc.rotX += dy;
	}

	public static void zoom(float factor, int view) {
		Engine.scene(view).zoom *= factor;
	}

	public static float getZoom(int view) {
		return Engine.scene(view).zoom;
	}

	public static void setClipPlane(int dir, float percent, boolean showPlane, boolean showCut, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.clip = true;
		sc.clipDir = dir;
		sc.clipPct = percent;
		sc.clipShowPlane = showPlane;
		sc.clipShowCut = showCut;
	}

	public static void clearClipPlane(int view) {
		Engine.scene(view).clip = false;
	}

	public static boolean hasClipPlane(int view) {
		return Engine.scene(view).clip;
	}

	public static void setSectionEnable(boolean enable, int view) {
		Engine.scene(view).sectionEnabled = enable;
	}

	public static void setExplosive(int style, float percent, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.explodeStyle = style;
		sc.explodePct = percent;
	}

	public static void clearExplosive(int view) {
		Engine.scene(view).explodeStyle = -1;
	}

	public static float getExplosive(int view) {
		Engine.Scene sc = Engine.scene(view);
		return sc.explodeStyle < 0 ? -1 : sc.explodePct;
	}

	/** Every part shown, in its first colour and place, the default camera. */
	public static void restoreView(int view) {
		Engine.restore(Engine.scene(view));
	}

	public static int CreateViewByCurrentScene(String name, int view) {
		return Engine.createModelView(name, view);
	}

	public static boolean UpDateModelViewByCurrentScene(int modelView, int view) {
		Engine.Scene sc = Engine.scene(view);
		Engine.ModelView mv = Engine.modelView(sc, modelView);
		if (mv == null) {
			return false;
		}
		Engine.capture(sc, mv);
		return true;
	}

	public static void RemoveModelViewFromRootModel(int modelView, int view) {
		Engine.Scene sc = Engine.scene(view);
		sc.modelViews.remove(Engine.modelView(sc, modelView));
	}

	public static void changeModelView(int modelView, int view) {
		Engine.Scene sc = Engine.scene(view);
		Engine.ModelView mv = Engine.modelView(sc, modelView);
		if (mv != null) {
			Engine.applyModelView(sc, mv);
		}
	}

	public static int getCurrentModelView(int view) {
		return Engine.scene(view).currentView;
	}

	/** Keeps the user views beside the model file; the model finds them when it opens again. */
	public static boolean saveModelViews(String modelPath, int view) {
		return Engine.saveViews(modelPath, view);
	}

	/** Appends an SModelView for each stored view to the model's list. */
	public static void GetModelAllViews(SModel model, int view) {
		Engine.fillViews(model, view);
	}

	/** The XML of each text or voice note stored with a model view. */
	public static List<String> getViewNotesXMLValue(SShape.ShapeType type, int modelView, int view) {
		Engine.ModelView mv = Engine.modelView(Engine.scene(view), modelView);
		List<String> notes = new ArrayList<String>();
		if (mv != null) {
			notes.addAll(type == SShape.ShapeType.SHAPE_VOICE_NOTE ? mv.voiceNotes : mv.textNotes);
		}
		return notes;
	}

	public static void setFirstPersionSpeed(int view, float speed) {
		Engine.scene(view).walkSpeed = speed;
	}

	/** Surround (bird's eye) view about the picked point shape. */
	public static void setBirdEye(int view, boolean on, int point, float speed) {
		Engine.Scene sc = Engine.scene(view);
		sc.walkBirdEye = on;
		sc.walkPoint = on ? point : -1;
		if (on) {
			sc.walkFixed = false;
		}
	}

	/** Rotation about the picked point shape. */
	public static void setFixedPointRotate(int view, boolean on, int point, float speed) {
		Engine.Scene sc = Engine.scene(view);
		sc.walkFixed = on;
		sc.walkPoint = on ? point : -1;
		if (on) {
			sc.walkBirdEye = false;
		}
	}

	public static void setUpDirection(int view, int direction) {
		Engine.scene(view).upDirection = direction;
	}
}
