package ht.sview.training.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One window of a parts state in a task file: "Workspace" (the 3D view) or "Bin" (the part bin),
 * with the paths of the parts it holds.
 */
public class Window {
	private String name;
	/**
	 * 零件路径，与SModel.getPlcPath()相同，如 "Housing" 或 "Gearbox/Shaft"
	 */
	private List<String> pathlist = new ArrayList<String>();

	public Window(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getPathlist() {
		return pathlist;
	}
}
