/*
 * Stand-in for the native C++ 3D engine behind ht.svbase.natives (reader, renderer, picker,
 * measurer, animator), which cannot be had here. It rebuilds no renderer and no geometry kernel:
 * it keeps per view the state the Java code sets and reads back, reads the model tree from the
 * file it opens, draws a plain picture of that state (one row per visible part) and picks on it.
 */
package ht.svbase.natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.views.SModelDrawMode;

/** The engine state of every view, and what it does with it. */
final class Engine {
	static final int KIND_POINT = 0, KIND_EDGE = 1, KIND_FACE = 2, KIND_MODEL = 4;
	static final int KIND_MEASURE_DISTANCE = 51, KIND_MEASURE_ANGLE = 52, KIND_MEASURE_PROPERTY = 53;
	static final int KIND_VOICE_NOTE = 201, KIND_TEXT_NOTE = 202;
	static final int CAPTION = 48, ROW = 56, MARGIN = 12;
	static final String[] PERSPECTIVES = {"Front", "Back", "Left", "Right", "Top", "Bottom", "Isometric"};
	static final float[][] PALETTE = {{0.85f, 0.33f, 0.31f, 1}, {0.36f, 0.72f, 0.36f, 1},
			{0.26f, 0.55f, 0.79f, 1}, {0.95f, 0.77f, 0.2f, 1}, {0.6f, 0.4f, 0.75f, 1}, {0.2f, 0.7f, 0.7f, 1}};

	static String fontPath;
	private static int nextView = 1;
	private static final Map<Integer, Scene> views = new HashMap<Integer, Scene>();

	/** A part, assembly, sub-shape, temporary point, measure or note. */
	static final class Shape {
		int id, kind, proto, measureType = -1;
		String name, path;
		Shape parent, owner;
		List<Shape> children = new ArrayList<Shape>();
		boolean visible = true, selected, preselected, transparent;
		float[] color, initColor, pos = new float[3], box;
		int[] refs = new int[0];
		float ax, ay;
		String xml;
		Map<String, String> props = new HashMap<String, String>();
		int row = -1;

		boolean isLeafPart() {
			return kind == KIND_MODEL && children.isEmpty() && parent != null;
		}
	}

	static final class ModelView {
		int id, type;
		String name;
		Map<Integer, float[]> state = new HashMap<Integer, float[]>();
		List<String> textNotes = new ArrayList<String>(), voiceNotes = new ArrayList<String>();
		int perspective;
	}

	static final class Step {
		int id, processId;
		String name, info;
		float duration;
	}

	/** The state of one view. */
	static final class Scene {
		final int id;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<Integer, Shape> shapes = new LinkedHashMap<Integer, Shape>();
		final List<ModelView> modelViews = new ArrayList<ModelView>();
		final List<Shape> leaves = new ArrayList<Shape>();
		final List<Step> steps = new ArrayList<Step>();
		final List<String[]> processes = new ArrayList<String[]>();
		Shape root;
		String file;
		int nextId = 1, currentView = -1;
		float[] top = {0.25f, 0.63f, 1, 1}, bottom = {0.88f, 0.96f, 1, 1};
		String backgroundImage;
		boolean useImage, axis = true, ortho, walk, walkBirdEye, walkFixed;
		int walkPoint = -1, upDirection;
		float walkSpeed = 1;
		int perspective = 6, drawMode = SModelDrawMode.SolidAndWire;
		float zoom = 1, rotX, rotY;
		int fitId = -1;
		boolean clip, clipShowPlane, clipShowCut, sectionEnabled;
		int clipDir;
		float clipPct;
		int explodeStyle = -1;
		float explodePct;
		int width = 320, height = 480;
		// animation
		String animationFile;
		Step activeStep;
		boolean playing, continuous, camera = true;
		float speed = 1, tickAtStart;
		long startedAt;

		Scene(int id) {
			this.id = id;
		}

		int issue() {
			return nextId++;
		}

		Shape add(int kind, String name, Shape parent) {
			Shape s = new Shape();
			s.id = issue();
			s.kind = kind;
			s.name = name;
			s.parent = parent;
			if (parent != null && kind == KIND_MODEL) {
				parent.children.add(s);
			}
			shapes.put(s.id, s);
			return s;
		}

		/** A part is drawn by its own flag: the Java tree spreads a change to the sub-models. */
		boolean shown(Shape s) {
			return s.visible;
		}

		/** The part a shape stands for: a sub-shape's owner, or the shape itself. */
		Shape part(Shape s) {
			return s == null ? null : s.owner != null ? s.owner : s;
		}

		/** The screen rectangle of a part's row, moved by the part's translation and explosion. */
		RectF rowRect(Shape part) {
			float gap = explodeStyle >= 0 ? explodePct * ROW / 100f : 0;
			float top = CAPTION + part.row * (ROW + gap) + part.pos[1];
			float left = part.pos[0];
			return new RectF(left, top, left + Math.max(width, 200), top + ROW);
		}

		/** The centre of the part's box when it is at its original place. */
		float[] restCentre(Shape part) {
			float gap = explodeStyle >= 0 ? explodePct * ROW / 100f : 0;
			return new float[] {MARGIN + (ROW - 2 * MARGIN) / 2f, CAPTION + part.row * (ROW + gap) + ROW / 2f, 0};
		}

		Shape partAt(float x, float y) {
			for (int i = leaves.size() - 1; i >= 0; i--) {
				Shape part = leaves.get(i);
				if (shown(part) && rowRect(part).contains(x, y)) {
					return part;
				}
			}
			return null;
		}

		Shape labelAt(float x, float y) {
			Shape hit = null;
			for (Shape s : shapes.values()) {
				if (s.kind >= 50 && s.kind < 300 && labelRect(s).contains(x, y)) {
					hit = s;
				}
			}
			return hit;
		}

		RectF labelRect(Shape s) {
			return new RectF(s.ax, s.ay - 32, s.ax + 180, s.ay + 8);
		}

		Shape sub(Shape part, int kind) {
			for (Shape s : shapes.values()) {
				if (s.owner == part && s.kind == kind && !s.props.containsKey("temp")) {
					return s;
				}
			}
			return null;
		}

		void clearModel() {
			shapes.clear();
			leaves.clear();
			modelViews.clear();
			steps.clear();
			processes.clear();
			root = null;
			file = null;
			currentView = -1;
			activeStep = null;
			playing = false;
			animationFile = null;
			clip = false;
			explodeStyle = -1;
		}
	}

	private Engine() {
	}

	static synchronized int createView() {
		int id = nextView++;
		views.put(id, new Scene(id));
		return id;
	}

	/** The view's state; an unknown view id gets a scene of its own, so early calls are kept. */
	static synchronized Scene scene(int view) {
		Scene s = views.get(view);
		if (s == null) {
			s = new Scene(view);
			views.put(view, s);
		}
		return s;
	}

	static Shape shape(int id, int view) {
		return scene(view).shapes.get(id);
	}

	static float[] copy(float[] a) {
		return a == null ? null : a.clone();
	}

	// ---------------------------------------------------------------- reading and saving

	static boolean open(String path, int view) {
		Scene sc = scene(view);
		sc.clearModel();
		File f = new File(path);
		if (!f.isFile()) {
			return false;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
		sc.file = path;
		try {
			if (isSavedScene(f)) {
				readScene(sc, f);
			} else {
				sc.root = sc.add(KIND_MODEL, base, null);
				if (ext.equals("obj")) {
					readObj(sc, f, base);
				} else if (ext.equals("stl")) {
					readStl(sc, f, base);
				} else {
					sc.add(KIND_MODEL, base, sc.root);
				}
				ModelView def = new ModelView();
				def.id = sc.issue();
				def.name = "DefaultView";
				def.type = 0;
				sc.modelViews.add(def);
			}
		} catch (Exception e) {
			sc.clearModel();
			return false;
		}
		finish(sc);
		File side = new File(path + ".views");
		if (side.isFile()) {
			try {
				readViews(sc, side);
			} catch (Exception e) {
				// a broken views file leaves the model as read
			}
		}
		return true;
	}

	private static boolean isSavedScene(File f) throws IOException {
		byte[] head = new byte[128];
		InputStream in = new FileInputStream(f);
		int n;
		try {
			n = in.read(head);
		} finally {
			in.close();
		}
		return n > 0 && new String(head, 0, n, "UTF-8").contains("<SViewScene");
	}

	/** Sub-shapes, rows, prototypes, paths, colours and boxes of the parts just read. */
	private static void finish(Scene sc) {
		Map<String, Integer> protos = new HashMap<String, Integer>();
		List<Shape> parts = new ArrayList<Shape>();
		for (Shape s : sc.shapes.values()) {
			if (s.kind == KIND_MODEL) {
				parts.add(s);
			}
		}
		for (Shape s : parts) {
			Integer proto = protos.get(s.name);
			if (proto == null) {
				proto = protos.size() + 1;
				protos.put(s.name, proto);
			}
			if (s.proto == 0) {
				s.proto = proto;
			}
			s.path = path(s);
			if (s.isLeafPart()) {
				s.row = sc.leaves.size();
				sc.leaves.add(s);
				if (s.color == null) {
					s.color = PALETTE[s.row % PALETTE.length].clone();
				}
				for (int kind : new int[] {KIND_POINT, KIND_EDGE, KIND_FACE}) {
					Shape sub = sc.add(kind, s.name + (kind == KIND_POINT ? " vertex" : kind == KIND_EDGE ? " edge" : " face"), null);
					sub.owner = s;
				}
			}
			if (s.color == null) {
				s.color = new float[] {0.8f, 0.8f, 0.8f, 1};
			}
			if (s.initColor == null) {
				s.initColor = s.color.clone();
			}
			if (s.box == null) {
				s.box = new float[6];
			}
		}
	}

	private static String path(Shape s) {
		if (s.parent == null) {
			return "";
		}
		String p = path(s.parent);
		return p.length() == 0 ? s.name : p + "/" + s.name;
	}

	private static void grow(Shape s, float x, float y, float z) {
		if (s.box == null) {
			s.box = new float[] {x, y, z, x, y, z};
			return;
		}
		float[] v = {x, y, z};
		for (int i = 0; i < 3; i++) {
			s.box[i] = Math.min(s.box[i], v[i]);
			s.box[i + 3] = Math.max(s.box[i + 3], v[i]);
		}
	}

	private static void readObj(Scene sc, File f, String base) throws IOException {
		BufferedReader r = new BufferedReader(new FileReader(f));
		Map<String, Shape> byName = new LinkedHashMap<String, Shape>();
		Shape cur = null;
		try {
			for (String line; (line = r.readLine()) != null;) {
				String[] t = line.trim().split("\\s+");
				if ((t[0].equals("o") || t[0].equals("g")) && t.length > 1) {
					String name = line.trim().substring(2).trim();
					cur = byName.get(name);
					if (cur == null) {
						cur = sc.add(KIND_MODEL, name, sc.root);
						byName.put(name, cur);
					}
				} else if (t[0].equals("v") && t.length >= 4) {
					if (cur == null) {
						cur = sc.add(KIND_MODEL, base, sc.root);
						byName.put(base, cur);
					}
					float x = Float.parseFloat(t[1]), y = Float.parseFloat(t[2]), z = Float.parseFloat(t[3]);
					grow(cur, x, y, z);
					grow(sc.root, x, y, z);
				}
			}
		} finally {
			r.close();
		}
		if (byName.isEmpty()) {
			sc.add(KIND_MODEL, base, sc.root);
		}
	}

	private static void readStl(Scene sc, File f, String base) throws IOException {
		byte[] head = new byte[(int) Math.min(f.length(), 512)];
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try {
			in.readFully(head);
		} finally {
			in.close();
		}
		String text = new String(head, "US-ASCII");
		if (text.startsWith("solid") && text.contains("facet")) {
			BufferedReader r = new BufferedReader(new FileReader(f));
			Shape part = null;
			try {
				for (String line; (line = r.readLine()) != null;) {
					String l = line.trim();
					if (l.startsWith("solid") && part == null) {
						String name = l.substring(5).trim();
						part = sc.add(KIND_MODEL, name.length() > 0 ? name : base, sc.root);
					} else if (l.startsWith("vertex") && part != null) {
						String[] t = l.split("\\s+");
						grow(part, Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]));
					}
				}
			} finally {
				r.close();
			}
		} else {
			String name = text.length() >= 80 ? text.substring(0, 80).replace('\0', ' ').trim() : "";
			sc.add(KIND_MODEL, name.length() > 0 && !name.startsWith("solid") ? name : base, sc.root);
		}
	}

	private static float[] floats(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] t = s.trim().split("[ ,]+");
		float[] v = new float[t.length];
		for (int i = 0; i < t.length; i++) {
			v[i] = Float.parseFloat(t[i]);
		}
		return v;
	}

	private static String text(float[] v) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; v != null && i < v.length; i++) {
			b.append(i > 0 ? " " : "").append(v[i]);
		}
		return b.toString();
	}

	private static void readScene(Scene sc, File f) throws Exception {
		readXml(sc, f, new HashMap<String, Shape>());
		if (sc.root == null) {
			throw new IOException("no model in " + f);
		}
	}

	/** The user views kept beside a model file (see saveViews), added to the views read. */
	private static void readViews(Scene sc, File f) throws Exception {
		Map<String, Shape> byPath = new HashMap<String, Shape>();
		for (Shape s : sc.shapes.values()) {
			if (s.kind == KIND_MODEL) {
				byPath.put(s.path, s);
			}
		}
		readXml(sc, f, byPath);
	}

	private static void readXml(Scene sc, File f, Map<String, Shape> byPath) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		InputStream in = new FileInputStream(f);
		try {
			p.setInput(in, "UTF-8");
			Shape cur = null;
			ModelView mv = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					String tag = p.getName();
					if (tag.equals("Model")) {
						cur = sc.add(KIND_MODEL, p.getAttributeValue(null, "name"), cur);
						if (sc.root == null) {
							sc.root = cur;
						}
						cur.visible = !"false".equals(p.getAttributeValue(null, "visible"));
						cur.transparent = "true".equals(p.getAttributeValue(null, "transparent"));
						cur.color = floats(p.getAttributeValue(null, "color"));
						cur.initColor = floats(p.getAttributeValue(null, "initColor"));
						float[] pos = floats(p.getAttributeValue(null, "pos"));
						if (pos != null) {
							cur.pos = pos;
						}
						cur.box = floats(p.getAttributeValue(null, "box"));
						byPath.put(path(cur), cur);
					} else if (tag.equals("View") && !hasView(sc, p.getAttributeValue(null, "name"))) {
						mv = new ModelView();
						mv.id = sc.issue();
						mv.name = p.getAttributeValue(null, "name");
						mv.type = Integer.parseInt(p.getAttributeValue(null, "type"));
						String per = p.getAttributeValue(null, "perspective");
						mv.perspective = per == null ? 6 : Integer.parseInt(per);
						sc.modelViews.add(mv);
					} else if (tag.equals("State") && mv != null) {
						Shape s = byPath.get(p.getAttributeValue(null, "path"));
						float[] c = floats(p.getAttributeValue(null, "color"));
						if (s != null && c != null) {
							mv.state.put(s.id, new float[] {"true".equals(p.getAttributeValue(null, "visible")) ? 1 : 0,
									c[0], c[1], c[2], c[3]});
						}
					} else if ((tag.equals("TextNote") || tag.equals("VoiceNote")) && mv != null) {
						String xml = p.nextText();
						(tag.equals("TextNote") ? mv.textNotes : mv.voiceNotes).add(xml);
					} else if (tag.equals("Background")) {
						sc.top = floats(p.getAttributeValue(null, "top"));
						sc.bottom = floats(p.getAttributeValue(null, "bottom"));
					}
				} else if (e == XmlPullParser.END_TAG) {
					if (p.getName().equals("Model") && cur != null) {
						cur = cur.parent;
					} else if (p.getName().equals("View")) {
						mv = null;
					}
				}
			}
		} finally {
			in.close();
		}
	}

	static boolean save(String path, int view) {
		return write(path, view, false);
	}

	/** Writes the user views alone beside the model file, or deletes that file when none. */
	static boolean saveViews(String modelPath, int view) {
		Scene sc = scene(view);
		File side = new File(modelPath + ".views");
		for (ModelView mv : sc.modelViews) {
			if (mv.type == 2) {
				return write(side.getPath(), view, true);
			}
		}
		return !side.exists() || side.delete();
	}

	private static boolean write(String path, int view, boolean viewsOnly) {
		Scene sc = scene(view);
		if (sc.root == null) {
			return false;
		}
		try {
			XmlSerializer x = Xml.newSerializer();
			StringWriter w = new StringWriter();
			x.setOutput(w);
			x.startDocument("UTF-8", null);
			x.startTag(null, viewsOnly ? "SViewViews" : "SViewScene");
			if (!viewsOnly) {
				x.startTag(null, "Background");
				x.attribute(null, "top", text(sc.top));
				x.attribute(null, "bottom", text(sc.bottom));
				x.endTag(null, "Background");
				writeModel(x, sc.root);
			}
			List<String> text = new ArrayList<String>(), voice = new ArrayList<String>();
			for (Shape s : sc.shapes.values()) {
				if (s.kind == KIND_TEXT_NOTE || s.kind == KIND_VOICE_NOTE) {
					(s.kind == KIND_TEXT_NOTE ? text : voice).add(s.xml);
				}
			}
			for (ModelView mv : sc.modelViews) {
				if (viewsOnly && mv.type != 2) {
					continue;
				}
				x.startTag(null, "View");
				x.attribute(null, "name", mv.name);
				x.attribute(null, "type", String.valueOf(mv.type));
				x.attribute(null, "perspective", String.valueOf(mv.perspective));
				for (Map.Entry<Integer, float[]> st : mv.state.entrySet()) {
					Shape s = sc.shapes.get(st.getKey());
					if (s != null) {
						float[] v = st.getValue();
						x.startTag(null, "State");
						x.attribute(null, "path", s.path);
						x.attribute(null, "visible", String.valueOf(v[0] > 0));
						x.attribute(null, "color", text(new float[] {v[1], v[2], v[3], v[4]}));
						x.endTag(null, "State");
					}
				}
				// the notes on screen are kept with the default view, so they come back with it
				List<String> t = mv.type == 0 ? text : mv.textNotes, v = mv.type == 0 ? voice : mv.voiceNotes;
				for (String n : t) {
					x.startTag(null, "TextNote").text(n).endTag(null, "TextNote");
				}
				for (String n : v) {
					x.startTag(null, "VoiceNote").text(n).endTag(null, "VoiceNote");
				}
				x.endTag(null, "View");
			}
			x.endTag(null, viewsOnly ? "SViewViews" : "SViewScene");
			x.endDocument();
			File out = new File(path);
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			FileOutputStream o = new FileOutputStream(out);
			try {
				o.write(w.toString().getBytes("UTF-8"));
			} finally {
				o.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void writeModel(XmlSerializer x, Shape s) throws IOException {
		x.startTag(null, "Model");
		x.attribute(null, "name", s.name);
		x.attribute(null, "visible", String.valueOf(s.visible));
		x.attribute(null, "transparent", String.valueOf(s.transparent));
		x.attribute(null, "color", text(s.color));
		x.attribute(null, "initColor", text(s.initColor));
		x.attribute(null, "pos", text(s.pos));
		x.attribute(null, "box", text(s.box));
		for (Shape c : s.children) {
			writeModel(x, c);
		}
		x.endTag(null, "Model");
	}

	/** The Java model tree of what was read: ids, names, prototypes, colours and boxes. */
	static SModel model(int view) {
		Scene sc = scene(view);
		return sc.root == null ? null : toModel(sc, sc.root);
	}

	private static SModel toModel(Scene sc, Shape s) {
		SModel m = new SModel();
		m.setID(s.id);
		m.setName(s.name);
		m.setProtoTypeID(s.proto);
		m.setPlcPath(s.path);
		m.setColor(s.color.clone());
		m.setBox(s.box.clone());
		if (s.row >= 0) {
			float[] c = sc.restCentre(s);
			m.setModelOriginalWorldPosition(new ht.svbase.views.Vector3(c[0], c[1], c[2]));
		}
		// no view is set yet, so this sets the Java flag alone
		if (!s.visible) {
			m.setVisible(false);
		}
		for (Shape c : s.children) {
			m.addSubModel(toModel(sc, c));
		}
		return m;
	}

	// ---------------------------------------------------------------- model views

	static int createModelView(String name, int view) {
		Scene sc = scene(view);
		if (sc.root == null) {
			return -1;
		}
		ModelView mv = new ModelView();
		mv.id = sc.issue();
		mv.name = name;
		mv.type = 2;
		capture(sc, mv);
		sc.modelViews.add(mv);
		return mv.id;
	}

	static void capture(Scene sc, ModelView mv) {
		mv.state.clear();
		mv.textNotes.clear();
		mv.voiceNotes.clear();
		mv.perspective = sc.perspective;
		for (Shape s : sc.shapes.values()) {
			if (s.kind == KIND_MODEL) {
				mv.state.put(s.id, new float[] {s.visible ? 1 : 0, s.color[0], s.color[1], s.color[2], s.color[3]});
			} else if (s.kind == KIND_TEXT_NOTE) {
				mv.textNotes.add(s.xml);
			} else if (s.kind == KIND_VOICE_NOTE) {
				mv.voiceNotes.add(s.xml);
			}
		}
	}

	private static boolean hasView(Scene sc, String name) {
		for (ModelView mv : sc.modelViews) {
			if (mv.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	static ModelView modelView(Scene sc, int id) {
		for (ModelView mv : sc.modelViews) {
			if (mv.id == id) {
				return mv;
			}
		}
		return null;
	}

	static void applyModelView(Scene sc, ModelView mv) {
		sc.currentView = mv.id;
		if (mv.type == 0) {
			restore(sc);
			return;
		}
		sc.perspective = mv.perspective;
		for (Map.Entry<Integer, float[]> st : mv.state.entrySet()) {
			Shape s = sc.shapes.get(st.getKey());
			if (s != null) {
				float[] v = st.getValue();
				s.visible = v[0] > 0;
				s.color = new float[] {v[1], v[2], v[3], v[4]};
			}
		}
	}

	static void fillViews(SModel model, int view) {
		for (ModelView mv : scene(view).modelViews) {
			SModelView v = new SModelView(mv.type, mv.id, mv.name);
			v.setVisible(false);
			model.getViews().add(v);
		}
	}

	/** Every part visible again, in its first colour, at its place; the default camera. */
	static void restore(Scene sc) {
		for (Shape s : sc.shapes.values()) {
			if (s.kind == KIND_MODEL) {
				s.visible = true;
				s.transparent = false;
				s.color = s.initColor.clone();
				s.pos = new float[3];
			}
		}
		sc.perspective = 6;
		sc.zoom = 1;
		sc.fitId = -1;
		sc.rotX = sc.rotY = 0;
	}

	// ---------------------------------------------------------------- picking

	static int pick(float x, float y, int kind, int view) {
		Scene sc = scene(view);
		if (kind == 50 || kind == 200 || kind == 5) {
			Shape label = sc.labelAt(x, y);
			return label == null ? -1 : label.id;
		}
		Shape part = sc.partAt(x, y);
		if (part == null) {
			return -1;
		}
		if (kind == -1 || kind == -2) {
			Shape p = sc.add(KIND_POINT, "point", null);
			p.owner = part;
			p.props.put("temp", "true");
			p.ax = x;
			p.ay = y;
			return p.id;
		}
		if (kind == KIND_POINT || kind == KIND_EDGE || kind == KIND_FACE) {
			Shape sub = sc.sub(part, kind);
			return sub == null ? -1 : sub.id;
		}
		return part.id;
	}

	// ---------------------------------------------------------------- measures and notes

	static int createMeasure(int kind, int type, int[] refs, float ax, float ay, int view) {
		Scene sc = scene(view);
		for (int r : refs) {
			if (!sc.shapes.containsKey(r)) {
				return -1;
			}
		}
		Shape m = sc.add(kind, null, null);
		m.measureType = type;
		m.refs = refs;
		m.ax = ax;
		m.ay = ay;
		m.name = measureName(sc, m);
		return m.id;
	}

	private static String measureName(Scene sc, Shape m) {
		String what = m.kind == KIND_MEASURE_ANGLE ? "Angle" : m.kind == KIND_MEASURE_DISTANCE ? "Distance" : "Property";
		StringBuilder b = new StringBuilder(what);
		for (int r : m.refs) {
			Shape part = sc.part(sc.shapes.get(r));
			b.append(r == m.refs[0] ? ": " : " - ").append(part == null ? "?" : part.name);
		}
		return b.toString();
	}

	static int createNote(String xml, int view) {
		Scene sc = scene(view);
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			while (p.next() != XmlPullParser.START_TAG) {
			}
			String tag = p.getName();
			if (!tag.equals("TextNote") && !tag.equals("VoiceNote")) {
				return -1;
			}
			Shape n = sc.add(tag.equals("TextNote") ? KIND_TEXT_NOTE : KIND_VOICE_NOTE, null, null);
			for (int i = 0; i < p.getAttributeCount(); i++) {
				n.props.put(p.getAttributeName(i), p.getAttributeValue(i));
			}
			n.ax = Float.parseFloat(n.props.containsKey("x") ? n.props.get("x") : "0");
			n.ay = Float.parseFloat(n.props.containsKey("y") ? n.props.get("y") : "0");
			n.name = tag.equals("TextNote") ? p.nextText() : "Voice note";
			n.xml = xml;
			return n.id;
		} catch (Exception e) {
			return -1;
		}
	}

	static String noteProperty(String key, int id, int view) {
		Shape n = shape(id, view);
		if (n == null) {
			return null;
		}
		String attr = key.equals("CreateTime") ? "time" : key.equals("UserName") ? "author" : key.equals("Guid") ? "guid" : key;
		return n.props.get(attr);
	}

	// ---------------------------------------------------------------- drawing

	static void draw(Canvas c, int w, int h, int view) {
		Scene sc = scene(view);
		sc.width = w;
		sc.height = h;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap image = sc.useImage && sc.backgroundImage != null ? BitmapFactory.decodeFile(sc.backgroundImage) : null;
		if (image != null) {
			c.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, w, h), p);
		} else {
			p.setShader(new LinearGradient(0, 0, 0, h, argb(sc.top, 1), argb(sc.bottom, 1), Shader.TileMode.CLAMP));
			c.drawRect(0, 0, w, h, p);
			p.setShader(null);
		}
		p.setTextSize(20);
		p.setColor(Color.BLACK);
		c.drawText(caption(sc), MARGIN, 30, p);
		boolean box = "true".equals(sc.params.get("showModelBox"));
		boolean wire = sc.drawMode == SModelDrawMode.WireFrame;
		boolean edges = sc.drawMode == SModelDrawMode.SolidAndWire || wire;
		for (Shape part : sc.leaves) {
			if (!sc.shown(part)) {
				continue;
			}
			RectF row = sc.rowRect(part);
			float alpha = part.transparent || sc.drawMode == SModelDrawMode.Transparent
					|| "true".equals(sc.params.get("showTransparent")) ? 0.35f : 1;
			RectF shape = new RectF(row.left + MARGIN, row.top + MARGIN, row.left + ROW - MARGIN, row.bottom - MARGIN);
			boolean pre = part.preselected;
			for (Shape s : sc.shapes.values()) {
				pre |= s.owner == part && s.preselected;
			}
			if (part.selected || pre) {
				p.setStyle(Paint.Style.FILL);
				p.setColor(part.selected ? Color.argb(90, 255, 0, 0) : Color.argb(90, 255, 200, 0));
				c.drawRect(row, p);
			}
			p.setStyle(wire ? Paint.Style.STROKE : Paint.Style.FILL);
			p.setStrokeWidth(3);
			p.setColor(argb(part.color, alpha));
			c.drawRect(shape, p);
			if (edges || box) {
				p.setStyle(Paint.Style.STROKE);
				p.setColor(box ? Color.BLUE : Color.WHITE);
				c.drawRect(shape, p);
			}
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.BLACK);
			c.drawText(part.name + (part.selected ? "  [selected]" : ""), row.left + ROW, row.centerY() + 7, p);
		}
		if (sc.clip && sc.clipShowPlane) {
			p.setColor(Color.argb(160, 0, 200, 0));
			float y = CAPTION + sc.clipPct / 100f * sc.leaves.size() * ROW;
			c.drawRect(0, y - 2, w, y + 2, p);
		}
		for (Shape s : sc.shapes.values()) {
			if (s.kind >= 50 && s.kind < 300) {
				RectF r = sc.labelRect(s);
				p.setStyle(Paint.Style.FILL);
				p.setColor(s.selected ? Color.argb(220, 255, 220, 220) : Color.argb(220, 255, 255, 220));
				c.drawRect(r, p);
				p.setStyle(Paint.Style.STROKE);
				p.setColor(s.selected ? Color.RED : Color.DKGRAY);
				c.drawRect(r, p);
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.BLACK);
				c.drawText(s.name == null ? "" : s.name, r.left + 6, r.bottom - 12, p);
			}
		}
		if (sc.axis) {
			p.setStrokeWidth(3);
			float ox = 30, oy = h - 30;
			p.setColor(Color.RED);
			c.drawLine(ox, oy, ox + 24, oy, p);
			p.setColor(Color.GREEN);
			c.drawLine(ox, oy, ox, oy - 24, p);
			p.setColor(Color.BLUE);
			c.drawLine(ox, oy, ox - 14, oy + 14, p);
		}
	}

	static String caption(Scene sc) {
		String mode = sc.drawMode == SModelDrawMode.Solid ? "Solid" : sc.drawMode == SModelDrawMode.WireFrame ? "Wire"
				: sc.drawMode == SModelDrawMode.Transparent ? "Transparent" : "Solid+Wire";
		StringBuilder b = new StringBuilder(PERSPECTIVES[Math.max(0, Math.min(6, sc.perspective))]).append(" | ").append(mode);
		if (sc.ortho) {
			b.append(" | ortho");
		}
		if (sc.clip) {
			b.append(" | section ").append("XYZ".charAt(Math.max(0, Math.min(2, sc.clipDir)))).append(' ').append((int) sc.clipPct).append('%');
		}
		if (sc.explodeStyle >= 0) {
			b.append(" | explode ").append((int) sc.explodePct).append('%');
		}
		if (sc.shapes.containsKey(sc.fitId)) {
			b.append(" | fit on ").append(sc.shapes.get(sc.fitId).name);
		}
		if (sc.walkBirdEye || sc.walkFixed) {
			b.append(sc.walkBirdEye ? " | surround" : " | fixed point");
		}
		return b.toString();
	}

	static int argb(float[] c, float alpha) {
		return Color.argb((int) (255 * c[3] * alpha), (int) (255 * c[0]), (int) (255 * c[1]), (int) (255 * c[2]));
	}

	// ---------------------------------------------------------------- animation

	/** Reads the animation file: processes holding steps, each with a name, info and a duration. */
	static boolean openAnimation(String file, int view) {
		Scene sc = scene(view);
		sc.steps.clear();
		sc.processes.clear();
		sc.activeStep = null;
		sc.playing = false;
		if (file == null || !new File(file).isFile()) {
			return false;
		}
		try {
			XmlPullParser p = Xml.newPullParser();
			InputStream in = new FileInputStream(file);
			try {
				p.setInput(in, "UTF-8");
				int process = -1;
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e != XmlPullParser.START_TAG) {
						continue;
					}
					if (p.getName().equals("Process")) {
						process = sc.issue();
						sc.processes.add(new String[] {String.valueOf(process), p.getAttributeValue(null, "name")});
					} else if (p.getName().equals("Step") && process > 0) {
						Step s = new Step();
						s.id = sc.issue();
						s.processId = process;
						s.name = p.getAttributeValue(null, "name");
						String d = p.getAttributeValue(null, "duration");
						s.duration = d == null ? 1 : Float.parseFloat(d);
						s.info = p.nextText().trim();
						sc.steps.add(s);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			sc.steps.clear();
			sc.processes.clear();
			return false;
		}
		sc.animationFile = file;
		return !sc.processes.isEmpty();
	}

	/** The tick of the active step, 0..100, advancing with time at the set speed. */
	static float tick(Scene sc) {
		if (sc.playing && sc.activeStep != null) {
			float span = Math.max(1, sc.activeStep.duration * 1000 / Math.max(0.01f, sc.speed));
			float t = sc.tickAtStart + (SystemClock.uptimeMillis() - sc.startedAt) * 100f / span;
			if (t >= 100) {
				sc.playing = false;
				sc.tickAtStart = 100;
				return 100;
			}
			return t;
		}
		return sc.tickAtStart;
	}
}
