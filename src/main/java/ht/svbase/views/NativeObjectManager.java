package ht.svbase.views;

import java.util.HashMap;
import java.util.Map;

import ht.svbase.model.SShape;

/** Maps the engine's ids to the Java shapes made for them (measures and notes). */
public class NativeObjectManager {
	private final Map<Integer, SShape> shapes = new HashMap<Integer, SShape>();

	public void addShape(int id, SShape shape) {
		shapes.put(id, shape);
	}

	public void removeShape(int id) {
		shapes.remove(id);
	}

	public SShape getShape(int id) {
		return shapes.get(id);
	}

	public void clear() {
		shapes.clear();
	}
}
