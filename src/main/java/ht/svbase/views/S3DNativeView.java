/*
 * Every engine call passes the id that sView holds for this view. refresh only posts an
 * invalidate, and onDraw then has the engine render. open clears the old state through close,
 * reads the file and walks the returned tree, giving each node sView and an entry in modelMap by
 * placement path, then has sView load the model's views. A touch goes first to the command
 * manager, then to the gesture detector and to the down, move and up handling here, which uses
 * touchSlop to tell a tap from a move. Picks come from ShapeNatives by screen point, the selection
 * lives in the Selector, and selectShape(int) and unSelectShape(int) set the engine's flag for a
 * tree node or a registered measure or note shape.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.FileHelper;

/**
 * The model view: it opens the file through the engine, holds the model tree, the selection, the
 * name search and the engine objects made from Java, draws what the engine renders, and passes
 * touches to the active command, else to the camera or, while the training watches or in
 * select-move (gesture mode 1), to a part being dragged; in select-fit-centre (gesture mode 7) a
 * tap also fits and centres the view on the part it selects.
 */
public class S3DNativeView extends IModelView {

	/** Told when a part dragged in the scene moves and when it is released. */
	public interface S3DNativeView_onTouchEventCallback {
		/**
		 * Called on each single-finger move while a part is dragged, after the engine has already
		 * moved the part to the finger.
		 */
		void onTouchMove();

		/**
		 * Called once on lift, after a drag that went past the touch slop, with the dragged part's
		 * engine id and the lift point in view pixels.
		 */
		void onTouchFinish(int modelId, float x, float y);
	}

	private final SView sView;
	private final Selector selector;
	private final Ssearch search;
	/**
	 * Maps engine ids to the Java shapes of measures and notes. Label picks and markSelected look
	 * here when an id is not a tree node; close and removeShape drop entries.
	 */
	private final NativeObjectManager nativeObjectManager = new NativeObjectManager();
	/**
	 * Every node of the open tree, keyed by its placement path. register fills it on open and the
	 * placement-matrix methods read it; when two nodes share a path, the one registered later
	 * wins.
	 */
	private final HashMap<String, SModel> modelMap = new HashMap<String, SModel>();
	/**
	 * Drag watchers. A non-empty list with dragMode on makes a touch-down pick a part to drag. The
	 * list is copied before each notify, so a callback may add or remove itself.
	 */
	private final List<S3DNativeView_onTouchEventCallback> touchCallbacks = new ArrayList<S3DNativeView_onTouchEventCallback>();
	private final GestureDetector gestureDetector;
	private final SScene scene = new SScene();
	/**
	 * Distance in pixels the finger may move from the down point before the touch counts as a move
	 * rather than a tap.
	 */
	private final float touchSlop;
	private SModel model;
	private SelectType selectType = SelectType.Model;
	/**
	 * SHAPE_MODEL makes a tap pick parts of the tree; any other value makes it pick measure and
	 * note labels.
	 */
	private SShape.ShapeType selShapeType = SShape.ShapeType.SHAPE_MODEL;
	private boolean dragMode = true;
	/**
	 * Engine id last highlighted by priSelectShape, kept so that the old highlight can be cleared
	 * when the pointer reaches another part; -1 after close.
	 */
	private int preSelected = -1;
	/**
	 * Engine id of the part grabbed at touch-down. It is above zero only during a drag and is
	 * reset to -1 on both down and up.
	 */
	private int dragId = -1;
	/**
	 * Rotation uses the step from lastX and lastY; pinch zoom uses the ratio of the current
	 * two-finger distance to lastSpan.
	 */
	private float downX, downY, lastX, lastY, lastSpan;
	/**
	 * Set once the finger goes past touchSlop from the down point; on lift it separates a tap from
	 * a drag or a rotation.
	 */
	private boolean moved;

	/**
	 * sView must already have its context and configuration, because the selector, the search, the
	 * gesture listener and the native parameters are all built from it here.
	 */
	public S3DNativeView(SView sView) {
		super(sView.getContext());
		this.sView = sView;
		selector = new Selector(sView);
		search = new Ssearch(this);
		gestureDetector = new GestureDetector(getContext(), new SViewGestureListener(this, sView));
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setWillNotDraw(false);
		// the engine view exists now: it gets the parameters kept so far
		sView.getConfigure().getParameters().setNativeParameters();
	}

	public SView getSView() {
		return sView;
	}

	/**
	 * Null and callbacks already in the list are ignored, so each watcher is told once per event.
	 */
	public void addTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		if (callback != null && !touchCallbacks.contains(callback)) {
			touchCallbacks.add(callback);
		}
	}

	public void removeTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		touchCallbacks.remove(callback);
	}

	/**
	 * All native state is kept per view under this id, so each engine call below passes it.
	 */
	private int viewId() {
		return sView.getNativeViewID();
	}

	@Override
	public void open(Uri uri) {
		// Closing first removes the old tree, map, label shapes and pre-selection even when the
		// read that follows fails.
		close();
		String path = FileHelper.getRealPathFromURI(getContext(), uri);
		// When the read fails, model stays null from close, so nothing is registered.
		if (ReadNatives.readFile(path, viewId())) {
			model = ReadNatives.getModel(viewId());
		}
		if (model != null) {
			// Each node gets sView and a modelMap entry before sView loads the model's views.
			register(model);
			sView.getAllViewsNative();
		}
		// Runs whether or not the read worked, so a failed open shows an empty view.
		refresh();
	}

	/**
	 * Depth first: the node itself, then each of its sub-models in turn.
	 */
	private void register(SModel node) {
		node.setsView(sView);
		modelMap.put(node.getPlcPath(), node);
		for (SModel sub : node.getSubModels()) {
			register(sub);
		}
	}

	@Override
	public void close() {
		// The selector is cleared only when a model was open.
		if (model != null) {
			selector.clear();
		}
		model = null;
		modelMap.clear();
		nativeObjectManager.clear();
		preSelected = -1;
		refresh();
	}

	@Override
	public void save() {
		// Saves only when sView knows the model's file; the engine writes the scene it holds under
		// this view's id.
		String file = sView.getModelFile();
		if (file != null) {
			ReadNatives.saveFile(file, viewId());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The engine renders this view's scene into the canvas at the view's current size.
		ViewNatives.draw(canvas, getWidth(), getHeight(), viewId());
	}

	@Override
	public Bitmap getSnapshotImage() {
		// A zero or negative scale falls back to 1.
		float scale = sView.getConfigure().getParameters().SnapShotScale;
		if (scale <= 0) {
			scale = 1;
		}
		// Sizes fall back from this view to sView, and then to 320 by 480 when neither has been
		// laid out. Example: 800 by 600 at scale 0.5 gives a 400 by 300 bitmap, and the canvas is
		// scaled by 0.5 so the engine still draws for 800 by 600.
		int width = getWidth() > 0 ? getWidth() : sView.getWidth() > 0 ? sView.getWidth() : 320;
		int height = getHeight() > 0 ? getHeight() : sView.getHeight() > 0 ? sView.getHeight() : 480;
		// Math.max keeps each side at least one pixel, because a very small scale could round a
		// side to 0, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scale, scale);
		ViewNatives.draw(canvas, width, height, viewId());
		return bitmap;
	}

	@Override
	public void refresh() {
		// postInvalidate may be called from any thread; onDraw then runs on the UI thread.
		postInvalidate();
	}

	// ------------------------------------------------------------------ touches

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The active command sees every touch first. When it takes the event, the camera, drag and
		// tap handling below never see it.
		if (sView.getCommandManager().onTouchEvent(this, event)) {
			refresh();
			return true;
		}
		// Every touch that gets this far also goes to the gesture detector, alongside the state
		// kept below.
		gestureDetector.onTouchEvent(event);
		int gestureMode = sView.getConfigure().getParameters().getGestureMode();
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			dragId = -1;
			// A part is grabbed at touch-down only when watchers are registered with drag mode on,
			// or in gesture mode 1; otherwise dragId stays -1 and a move rotates the camera.
			if ((!touchCallbacks.isEmpty() && dragMode) || gestureMode == 1) {
				dragId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(),
						SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewId());
				// Only ids above zero count as a hit.
				if (dragId > 0) {
					sView.preSelect(dragId, true);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger sets the starting distance for the pinch.
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, moved stays true for the rest of the touch, even if the finger
			// comes back.
			if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			// Two or more fingers zoom by the change in distance between the first two: going from
			// 200 to 220 pixels zooms by 1.1. A zero span is skipped, which avoids dividing by
			// zero or zooming to 0.
			if (event.getPointerCount() > 1) {
				float span = span(event);
				if (lastSpan > 0 && span > 0) {
					ViewNatives.zoom(span / lastSpan, viewId());
				}
				lastSpan = span;
			} else if (dragId > 0) {
				// The grabbed part follows the finger; the screen x and y are passed with z set to
				// 0.
				ShapeNatives.setWorldPosition(new Vector3(x, y, 0), dragId, viewId());
				for (S3DNativeView_onTouchEventCallback callback : new ArrayList<S3DNativeView_onTouchEventCallback>(touchCallbacks)) {
					callback.onTouchMove();
				}
			} else if (moved) {
				// Rotation starts only after the slop, so a tap does not turn the model. Each step
				// is measured from the last point, not from the down point.
				ViewNatives.rotate(x - lastX, y - lastY, viewId());
			}
			// Updated on every move, including during a pinch, so a rotation that follows does not
			// jump.
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// A drag that moved tells the watchers where the part was dropped and clears the
			// part's highlight. A touch that moved without grabbing a part does nothing on lift.
			if (dragId > 0 && moved) {
				for (S3DNativeView_onTouchEventCallback callback : new ArrayList<S3DNativeView_onTouchEventCallback>(touchCallbacks)) {
					callback.onTouchFinish(dragId, x, y);
				}
				sView.preSelect(dragId, false);
			} else if (!moved) {
				// A touch that never left the slop is a tap: the highlight of any grabbed part is
				// cleared, and then the tap selects.
				if (dragId > 0) {
					sView.preSelect(dragId, false);
				}
				selectShape(x, y);
				// In gesture mode 7 the camera then fits the shape that the selector returns.
				if (gestureMode == 7 && selector.getShape() != null) {
					ViewNatives.fitShape(selector.getShape().getID(), viewId());
				}
			}
			dragId = -1;
			break;
		default:
			break;
		}
		// Every touch that reaches here is redrawn and consumed, so parent views never get it.
		refresh();
		return true;
	}

	/**
	 * Distance in pixels between the first two pointers, or 0 with fewer than two. Example: (0, 0)
	 * and (30, 40) give 50.
	 */
	private static float span(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// ------------------------------------------------------------------ picking and selection

	/**
	 * A tap: the part under the point (or, while measures and notes are picked, their label)
	 * becomes the selection, or joins it with multi-select on; a tap on nothing clears it.
	 */
	@Override
	public void selectShape(float x, float y) {
		SShape shape = null;
		if (selShapeType == SShape.ShapeType.SHAPE_MODEL) {
			// The part is found in the tree by the engine id the pick returns. With no model open
			// the result is null, which clears the selection.
			shape = model == null ? null : model.GetModel(getShape(x, y));
		} else {
			// Labels are picked as measure-base shapes and then mapped to the Java shape
			// registered in nativeObjectManager; an id that is not registered gives null.
			int id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewId());
			shape = nativeObjectManager.getShape(id);
		}
		if (shape == null) {
			selector.clear();
		} else if (sView.getConfigure().getParameters().isMulSelect()) {
			selector.addShape(shape);
		} else {
			selector.setShape(shape);
		}
		// Listeners hear the change even when the selection was already empty.
		selector.fireSelectEvent();
		refresh();
	}

	@Override
	public int getShape(float x, float y) {
		// Picks the part under x and y; callers treat only ids above 0 as a hit.
		return ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewId());
	}

	/** Pre-selects the part under the point, as the precise selector moves. */
	@Override
	public int priSelectShape(int x, int y) {
		int id = getShape(x, y);
		// The highlight changes only when the pointer reaches a different id. Example: 5 and then
		// 5 again does nothing; 9 next clears 5 and highlights 9; 0 next clears 9.
		if (id != preSelected) {
			if (preSelected > 0) {
				sView.preSelect(preSelected, false);
			}
			if (id > 0) {
				sView.preSelect(id, true);
			}
			preSelected = id;
		}
		return id;
	}

	@Override
	public SPoint getSelectPoint(float x, float y) {
		// A hit returns the screen point itself with z set to 0, not a point on the part.
		return getShape(x, y) > 0 ? new SPoint(x, y, 0) : null;
	}

	@Override
	public void select(int id) {
		// Unknown ids are ignored, and a node already in the selection is not added twice.
		SModel node = model == null ? null : model.GetModel(id);
		if (node != null && !selector.getShapes().contains(node)) {
			selector.addShape(node);
		}
	}

	@Override
	public void unSelect(int id) {
		SModel node = model == null ? null : model.GetModel(id);
		if (node != null) {
			selector.removeShape(node);
		}
	}

	/** The engine's side of a shape's selected flag. */
	@Override
	public void selectShape(int id) {
		markSelected(id, true);
	}

	@Override
	public void unSelectShape(int id) {
		markSelected(id, false);
	}

	/**
	 * The id is looked up first among the tree nodes, then among the measure and note shapes; an
	 * id found in neither leaves the engine unchanged.
	 */
	private void markSelected(int id, boolean selected) {
		SShape shape = model == null ? null : model.GetModel(id);
		if (shape == null) {
			shape = nativeObjectManager.getShape(id);
		}
		if (shape != null) {
			if (selected) {
				SelectNatives.add(shape, viewId());
			} else {
				SelectNatives.remove(shape, viewId());
			}
		}
	}

	@Override
	public Selector getSelector() {
		return selector;
	}

	@Override
	public Ssearch getSearch() {
		return search;
	}

	@Override
	public SelectType getSelectType() {
		return selectType;
	}

	@Override
	public void setSelectType(SelectType type) {
		selectType = type;
		// The engine receives the ordinal, so the order of SelectType is shared with the native
		// side.
		sView.getConfigure().getParameters().setNativeParameter("selectType", type.ordinal());
	}

	/** What a tap selects: parts (SHAPE_MODEL) or measure and note labels. */
	@Override
	public void setSelShapeType(SShape.ShapeType type) {
		// Only this field changes; the engine is not told.
		selShapeType = type;
	}

	@Override
	public NativeObjectManager getNativeObjectManager() {
		return nativeObjectManager;
	}

	// ------------------------------------------------------------------ model

	@Override
	public SModel getModel() {
		return model;
	}

	@Override
	public HashMap<String, SModel> getModelMap() {
		return modelMap;
	}

	@Override
	public SScene getScene() {
		return scene;
	}

	@Override
	public void setModelVisible(SModel node, boolean visible, boolean relSub) {
		// With relSub, each sub-model is walked in turn, and each level calls refresh, which only
		// posts a redraw.
		node.setVisible(visible, false);
		if (relSub) {
			for (SModel sub : node.getSubModels()) {
				setModelVisible(sub, visible, true);
			}
		}
		refresh();
	}

	/** Switches the model between transparent and opaque. */
	@Override
	public void setModelTransparent(SModel node, boolean relSub) {
		// Reads the engine's current flag and writes its opposite, so two calls bring the part
		// back to where it started; relSub passes the new flag on to the engine.
		boolean transparent = !ShapeNatives.getShapeTransparent(node.getID(), viewId());
		ShapeNatives.setShapeTransparent(node.getID(), transparent, relSub, viewId());
		refresh();
	}

	/** Puts the part back: at its place, shown, in its first colour. */
	@Override
	public void restoreModel(SModel node) {
		// Setting the position to zero puts the part back at its placement. Transparency is then
		// cleared for the whole subtree, and the subtree is shown.
		ShapeNatives.setPosition(new Vector3(0, 0, 0), node.getID(), viewId());
		ShapeNatives.setShapeTransparent(node.getID(), false, true, viewId());
		setModelVisible(node, true, true);
	}

	@Override
	public void removeShape(int nativeID) {
		// The engine object and the Java mapping are dropped together, so a later label pick
		// cannot return this shape.
		ShapeNatives.RemoveShape(nativeID, viewId());
		nativeObjectManager.removeShape(nativeID);
		refresh();
	}

	@Override
	public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType) {
		// When the engine returns null, a default SColor is used; otherwise indexes 0 to 3 become
		// the four components.
		float[] c = ShapeNatives.getShapeColor(shapeId, viewId());
		return c == null ? new SColor() : new SColor(c[0], c[1], c[2], c[3]);
	}

	@Override
	public void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color) {
		ShapeNatives.setShapeColor(shapeId, color, viewId());
		refresh();
	}

	/** A 4x4 column-major placement: identity with the part's translation. */
	@Override
	public void getModelPlcMtx(String plcIdPath, float[] fMtxAA) {
		SModel node = modelMap.get(plcIdPath);
		Vector3 pos = node == null ? null : ShapeNatives.getPosition(node.getID(), viewId());
		// Indexes 0, 5, 10 and 15 get 1 (i % 5 == 0) and the rest of the first 16 get 0. An array
		// shorter than 16 gets only its first identity entries and no translation.
		for (int i = 0; i < 16 && i < fMtxAA.length; i++) {
			fMtxAA[i] = i % 5 == 0 ? 1 : 0;
		}
		// The translation goes to indexes 12, 13 and 14; an unknown path leaves the plain
		// identity.
		if (pos != null && fMtxAA.length >= 16) {
			fMtxAA[12] = pos.x;
			fMtxAA[13] = pos.y;
			fMtxAA[14] = pos.z;
		}
	}

	@Override
	public void setModelPlcMtx(String plcIdPath, float[] fMtxAA) {
		SModel node = modelMap.get(plcIdPath);
		// Only the translation in entries 12 to 14 is sent. Unknown paths and arrays with fewer
		// than 16 entries change nothing.
		if (node != null && fMtxAA.length >= 16) {
			ShapeNatives.setPosition(new Vector3(fMtxAA[12], fMtxAA[13], fMtxAA[14]), node.getID(), viewId());
			refresh();
		}
	}

	@Override
	public int addHandle(SPoint pnt, SShape.ShapeType type) {
		// Returns the engine id of the coordinate shape picked at the point's X and Y.
		return ShapeNatives.selectShape(pnt.X(), pnt.Y(), SShape.ShapeType.SHAPE_COORDINATE.getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewId());
	}

	/** An SNote holds nothing the engine could show, so no shape is made. */
	@Override
	public int addNote(SNote note, SShape.ShapeType type) {
		return -1;
	}

	// ------------------------------------------------------------------ camera and display

	@Override
	public void fitWindow() {
		ViewNatives.fitScaleView(viewId());
		refresh();
	}

	@Override
	public void restoreView() {
		// After the engine restores its view, the Java visibility flags are read back so that the
		// tree and its check boxes match.
		ViewNatives.restoreView(viewId());
		if (model != null) {
			syncVisible(model);
		}
		refresh();
	}

	/** Brings the Java visibility flags in line with the engine's. */
	private void syncVisible(SModel node) {
		// Makes one engine query per node over the whole tree; a flag changes only where it
		// differs.
		boolean visible = ShapeNatives.getShapeVisible(node.getID(), viewId());
		if (node.isVisible() != visible) {
			node.setVisible(visible, false);
		}
		for (SModel sub : node.getSubModels()) {
			syncVisible(sub);
		}
	}

	@Override
	public int getDrawMode() {
		return ViewNatives.getDrawMode(viewId());
	}

	@Override
	public void setDrawMode(int drawmode) {
		ViewNatives.setDrawMode(drawmode, viewId());
		refresh();
	}

	@Override
	public void setPerspective(int type) {
		ViewNatives.setPerspective(type, viewId());
		refresh();
	}

	@Override
	public boolean getOrthographic() {
		return ViewNatives.getOrthographic(viewId());
	}

	@Override
	public void setOrthographic(boolean b) {
		ViewNatives.setOrthographic(b, viewId());
		refresh();
	}

	@Override
	public boolean getWalkThrough() {
		return ViewNatives.getWalkThrough(viewId());
	}

	@Override
	public void setWalkThrough(boolean b) {
		ViewNatives.setWalkThrough(b, viewId());
	}

	@Override
	public void setCamera(float scale, float[] fMtxAA) {
		// The engine zooms by a factor, so the target scale is divided by the current zoom: a
		// current zoom of 2 and a scale of 3 give a factor of 1.5.
		ViewNatives.zoom(scale / ViewNatives.getZoom(viewId()), viewId());
		refresh();
	}

	@Override
	public void setDefaultRotateCenter() {
		// Calls the same engine fit as fitWindow, but without a redraw.
		ViewNatives.fitScaleView(viewId());
	}

	/** With drag mode on, the training's watchers can drag parts. */
	@Override
	public void setDragMode(boolean isdrag) {
		dragMode = isdrag;
	}

	@Override
	public void setClipPlane(int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane) {
		ViewNatives.setClipPlane(direction, percentage, isShowClipPlane, isShowCutPlane, viewId());
	}

	@Override
	public void clearClipPlane() {
		ViewNatives.clearClipPlane(viewId());
	}

	@Override
	public void setSectionEnable(boolean flag) {
		ViewNatives.setSectionEnable(flag, viewId());
	}

	@Override
	public void setExplosive(int style, float percentage) {
		ViewNatives.setExplosive(style, percentage, viewId());
	}

	@Override
	public void clearExplosive() {
		ViewNatives.clearExplosive(viewId());
	}

	@Override
	public void showExplosiveView() {
		// Only redraws; the explosion itself is set through setExplosive.
		refresh();
	}

	/**
	 * Switches the engine to the model view and loads its notes. The caller has already marked
	 * the view visible, so the flag is cleared for SModelView.show() to run.
	 */
	@Override
	public void showModelView(SModelView view) {
		view.setsView(sView);
		view.setVisible(false);
		view.show();
		// Visibility flags are read back from the engine after the switch, as restoreView does.
		if (model != null) {
			syncVisible(model);
		}
		refresh();
	}

	@Override
	public void showPMI() {
		// Only the engine parameter is set; no redraw is posted here.
		sView.getConfigure().getParameters().setNativeParameter("showPMI", true);
	}

	@Override
	public void showPMI(int viewID) {
		sView.getConfigure().getParameters().setNativeParameter("showPMI", true);
		// Also switches the engine to the given model view; viewID is the model view's id, while
		// viewId() is this view's id.
		ViewNatives.changeModelView(viewID, viewId());
	}

	/** The engine starts the animation it opened when asked to play. */
	@Override
	public void aviPlay() {
		refresh();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		refresh();
	}

	@Override
	public void onDestroy() {
		// Watchers are dropped so that none is called after the view is destroyed; the model stays
		// open.
		touchCallbacks.clear();
	}
}
