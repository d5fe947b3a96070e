package ht.svbase.model;

import ht.svbase.views.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the model tree: an assembly or a part. Sub-models are tied to their parent with
 * addChild, which does not tie siblings together, so changing one part leaves the others alone.
 */
public class SModel extends SShapeSet {
	private List<SModel> subModels = new ArrayList<SModel>();
	private List<SModelView> views = new ArrayList<SModelView>();
	private int protoTypeID = -1;
	private String plcPath = "";
	private Vector3 originalWorldPosition = new Vector3(0, 0, 0);

	public SModel() {
		setType(ShapeType.SHAPE_MODEL);
	}

	public void addSubModel(SModel model) {
		if (model != null) {
			addChild(model);
			subModels.add(model);
		}
	}

	/** Never null; empty for a part. */
	public List<SModel> getSubModels() {
		return subModels;
	}

	public boolean isAssembly() {
		return !subModels.isEmpty();
	}

	/** This node or the node of the subtree with the given native id, or null. */
	public SModel GetModel(int id) {
		if (getID() == id) {
			return this;
		}
		for (SModel model : subModels) {
			SModel found = model.GetModel(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public List<SModelView> getViews() {
		return views;
	}

	public void clearViewList() {
		views.clear();
	}

	/** The same for every instance of one part. */
	public int getProtoTypeID() {
		return protoTypeID;
	}

	public void setProtoTypeID(int protoTypeID) {
		this.protoTypeID = protoTypeID;
	}

	/** The path of the node in the tree, the key of SView.getModelMap(). */
	public String getPlcPath() {
		return plcPath;
	}

	public void setPlcPath(String plcPath) {
		this.plcPath = plcPath;
	}

	public Vector3 getModelOriginalWorldPosition() {
		return originalWorldPosition;
	}

	public void setModelOriginalWorldPosition(Vector3 position) {
		this.originalWorldPosition = position;
	}

	/** Sets the view on this node and every node below it. */
	public void setsViewAll(ht.svbase.views.SView sView) {
		setsView(sView);
		for (SModel model : subModels) {
			model.setsViewAll(sView);
		}
	}
}
