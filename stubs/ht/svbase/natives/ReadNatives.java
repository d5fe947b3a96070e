/*
 * Part of the stand-in for the native 3D engine (see Engine.java): what it replaces is a JNI
 * binding; here each call works on the per-view state that Engine keeps.
 */
package ht.svbase.natives;

import java.util.ArrayList;
import java.util.List;

import ht.svbase.model.SModel;

/**
 * Reading and saving: an .obj gives a root assembly named after the file with one part per o/g
 * name; an .stl one part named after its solid line; a file saved here reads back whole; any
 * other file gives one part named after it.
 */
public class ReadNatives {
	public static boolean readFile(String path, int view) {
		return Engine.open(path, view);
	}

	/** The model tree of the open file, or null when none is open. */
	public static SModel getModel(int view) {
		return Engine.model(view);
	}

	public static void readerClose(int view) {
		Engine.scene(view).clearModel();
	}

	public static boolean saveFile(String path, int view) {
		return Engine.save(path, view);
	}

	public static List<String> GetSourceFiles(int view) {
		List<String> files = new ArrayList<String>();
		String file = Engine.scene(view).file;
		if (file != null) {
			files.add(file);
		}
		return files;
	}
}
