/*
 * A tree node that groups shapes, numeric shape ids and child sets, with parent links in both
 * directions. The overridden setVisible and setSelected spread a change down through members and
 * children. Through SShape, the same change also travels up to the parent set.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * CAE,CAD树节点
 *
 */

public class SShapeSet extends SShape {
	private String name = "";
	// 节点类型
	private int setType = -1;
	private List<SShapeSet> children = new ArrayList<SShapeSet>();
	private List<SShape> shapes = new ArrayList<SShape>();
	/**
	 * Holds only ids greater than zero; see addShapeID.
	 */
	private List<Integer> shapeIds = new ArrayList<Integer>();

	private SShapeSet parent;

	public int getSetType() {
		return setType;
	}

	public void setSetType(int setType) {
		this.setType = setType;
	}

	public List<SShapeSet> getChild() {
		return children;
	}

	/**
	 * Links the child back to this set. A null child is ignored, and adding the same child twice
	 * lists it twice.
	 */
	public void addChild(SShapeSet child) {
		if (child != null) {
			child.setParent(this);
			children.add(child);
		}
	}

	public SShapeSet getParent() {
		return parent;
	}

	public void setParent(SShapeSet parent) {
		this.parent = parent;
	}

	public List<SShape> getShapes() {
		return shapes;
	}

	/**
	 * Replaces the list as given; unlike addShape, its elements do not get this set as their
	 * parent.
	 */
	public void setShapes(List<SShape> shapes) {
		this.shapes = shapes;
	}

	public void addShape(SShape shape) {
		if (shape != null) {
			shape.setParentCADNode(this);
			shapes.add(shape);
		}
	}

	/**
	 * Uses List.contains, which matches by equals.
	 */
	public boolean contains(SShape shape) {
		boolean ret = false;
		if (shape != null && shapes.contains(shape))
			ret = true;
		return ret;
	}

	/**
	 * Zero and negative ids are dropped silently.
	 */
	public void addShapeID(int shapeId) {
		if (shapeId > 0) {
			shapeIds.add(shapeId);
		}

	}

	public List<Integer> getShapeIds() {
		return shapeIds;
	}

	public void setShapeIds(List<Integer> shapeIds) {
		this.shapeIds = shapeIds;
	}

	@Override
	public void setVisible(boolean visible) {
		// Returns at once when the value is unchanged. When a member's own setVisible calls back
		// into this set, super.setVisible has already updated the flag, so the cascade stops here.
		if (super.isVisible() != visible) {
			super.setVisible(visible);
			for (SShape shape : shapes) {
				if (shape.isVisible() != visible) {
					shape.setVisible(visible);
				}
			}
			for (SShapeSet node : children) {
				if (node.isVisible() != visible) {
					node.setVisible(visible);
 				}
			}
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Uses the same guard as setVisible, so a member reporting a selection change back to this
		// set does not start the loop again.
		if (super.isSelected() != selected) {
			super.setSelected(selected);
			for (SShape shape : shapes) {
				if (shape.isSelected() != selected) {
					shape.setSelected(selected);
				}
			}
			for (SShapeSet node : children) {
				if (node.isSelected() != selected) {
					node.setSelected(selected);
				}
			}
		}

	}
}
