/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import ht.svbase.model.SColor;
import ht.svbase.model2d.Vector2;
import ht.svbase.views.Vector3;

/**
 * Shapes: picking, visibility, colour, placement, measure labels and notes. Coordinates of the
 * picture are screen pixels, so the world position of a part is the centre of its box there.
 */
public class ShapeNatives {
	/**
	 * The shape of the kind asked for under (x, y), or -1: a part (model), its edge, face or
	 * vertex, a measure or note label (50); a coordinate pick (-1, -2) makes a temporary point.
	 */
	public static int selectShape(float x, float y, int shapeType, int geoType, int view) {
		return Engine.pick(x, y, shapeType, view);
	}

	public static void setShapeVisiable(int id, boolean visible, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.visible = visible;
		}
	}

	public static void setShapeVisiable(int id, boolean visible, boolean relSub, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.visible = visible;
			if (relSub) {
				for (Engine.Shape c : s.children) {
					setShapeVisiable(c.id, visible, true, view);
				}
			}
		}
	}

	public static boolean getShapeVisible(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		return s != null && s.visible && Engine.scene(view).shown(s);
	}

	/** The colour a part is restored to, which it also takes now. */
	public static void setInitColor(int id, SColor color, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.initColor = new float[] {color.R, color.G, color.B, color.A};
			s.color = s.initColor.clone();
		}
	}

	public static void setShapeColor(int id, SColor color, int view) {
		Engine.Shape s = Engine.scene(view).part(Engine.shape(id, view));
		if (s != null) {
			s.color = new float[] {color.R, color.G, color.B, color.A};
		}
	}

	/** The current colour (r, g, b, a), or null for an unknown id. */
	public static float[] getShapeColor(int id, int view) {
		Engine.Shape s = Engine.scene(view).part(Engine.shape(id, view));
		return s == null || s.color == null ? null : s.color.clone();
	}

	public static void setShapeTransparent(int id, boolean transparent, boolean relSub, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.transparent = transparent;
			if (relSub) {
				for (Engine.Shape c : s.children) {
					setShapeTransparent(c.id, transparent, true, view);
				}
			}
		}
	}

	public static boolean getShapeTransparent(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		return s != null && s.transparent;
	}

	/** Deletes a measure, a note or a temporary point; parts and their sub-shapes stay. */
	public static void RemoveShape(int id, int view) {
		Engine.Scene sc = Engine.scene(view);
		Engine.Shape s = sc.shapes.get(id);
		if (s != null && s.kind != Engine.KIND_MODEL && (s.owner == null || s.props.containsKey("temp"))) {
			sc.shapes.remove(id);
		}
	}

	/** Moves a measure or note label to the screen point. */
	public static void updateMeasureImagePos(Vector2 screen, int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.ax = screen.x;
			s.ay = screen.y;
		}
	}

	/** The label anchor (x, y) of a measure or note, or null. */
	public static float[] getMeasureImagePos(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		return s == null ? null : new float[] {s.ax, s.ay};
	}

	public static int CreateNoteFromXML(String xml, int view) {
		return Engine.createNote(xml, view);
	}

	/** "CreateTime", "UserName" or "Guid" of a note. */
	public static String GetNoteProperty(String key, int id, int view) {
		return Engine.noteProperty(key, id, view);
	}

	/** The screen point in the part's own frame: relative to its original place. */
	public static Vector3 screenToLocalPointByShape(Vector2 screen, int id, int view) {
		Engine.Scene sc = Engine.scene(view);
		Engine.Shape s = sc.part(sc.shapes.get(id));
		float[] c = s == null || s.row < 0 ? new float[3] : sc.restCentre(s);
		return new Vector3(screen.x - c[0], screen.y - c[1], 0);
	}

	public static Vector2 WorldToScreenProjection(Vector3 world, int view) {
		return new Vector2(world.x, world.y);
	}

	/** Moves the part by (to - from). */
	public static void transformShape(Vector3 from, Vector3 to, int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.pos[0] += to.x - from.x;
			s.pos[1] += to.y - from.y;
			s.pos[2] += to.z - from.z;
		}
	}

	/** The part's translation from its original place; (0, 0, 0) puts it back. */
	public static void setPosition(Vector3 position, int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		if (s != null) {
			s.pos = new float[] {position.x, position.y, position.z};
		}
	}

	public static Vector3 getPosition(int id, int view) {
		Engine.Shape s = Engine.shape(id, view);
		return s == null ? null : new Vector3(s.pos[0], s.pos[1], s.pos[2]);
	}

	/** Puts the part's centre at a world position. */
	public static void setWorldPosition(Vector3 world, int id, int view) {
		Engine.Scene sc = Engine.scene(view);
		Engine.Shape s = sc.shapes.get(id);
		if (s != null && s.row >= 0) {
			float[] c = sc.restCentre(s);
			s.pos = new float[] {world.x - c[0], world.y - c[1], world.z - c[2]};
		}
	}
}
