package ht.svbase.views;

import java.util.ArrayList;
import java.util.List;

import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.natives.ViewNatives;

/**
 * The saved views of the open model: made from the current scene, listed, switched to and
 * deleted. The list is the model's own view list, which the engine fills on open.
 */
public class ModelViewManger {
	private final SView sView;
	private SModelView currentModelView;

	public ModelViewManger(SView sView) {
		this.sView = sView;
	}

	/** The model's views; empty with no model open. */
	public List<SModelView> getModelViewList() {
		SModel model = sView.getModel();
		return model == null ? new ArrayList<SModelView>() : model.getViews();
	}

	/** A view of the current scene, made in the engine; null when that fails. */
	public SModelView create(int viewType, String name) {
		SModelView view = new SModelView(viewType, name);
		view.setsView(sView);
		return view.create() ? view : null;
	}

	public void add(SModelView view) {
		List<SModelView> views = getModelViewList();
		if (view != null && !views.contains(view)) {
			views.add(view);
			sView.fireEvent(new SViewEvent(sView, 10));
		}
	}

	public void delete(SModelView view) {
		if (view == null) {
			return;
		}
		view.setsView(sView);
		if (view == currentModelView) {
			view.hide();
			currentModelView = null;
		}
		view.delete();
		getModelViewList().remove(view);
		sView.fireEvent(new SViewEvent(sView, 10));
	}

	/** The view last switched to; the model opens in its default view. */
	public SModelView getCurrentModelView() {
		if (currentModelView == null) {
			for (SModelView view : getModelViewList()) {
				if (view.getViewType() == SModelViewType.DefaultView) {
					currentModelView = view;
					view.setsView(sView);
					view.setVisible(true);
				}
			}
		}
		return currentModelView;
	}

	/** Hides the current view (its notes and measures go) and shows the given one with its notes. */
	public void setCurrentModelView(SModelView view) {
		if (view == null) {
			return;
		}
		if (getCurrentModelView() != null) {
			currentModelView.hide();
		}
		currentModelView = view;
		sView.showModelView(view, true);
	}

	/**
	 * Keeps the user views of the open model beside its file, where the engine finds them when
	 * the model opens again.
	 */
	public void saveToFile() {
		String file = sView.getModelFile();
		if (file != null && sView.getModel() != null) {
			ViewNatives.saveModelViews(file, sView.getNativeViewID());
		}
	}

	public void clear() {
		currentModelView = null;
	}
}
