package ht.sv3d.community;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers that walk a view tree.
 */
public class Views {

	/** Gives listener to every view of type under root (root included). */
	public static void setOnClick(View root, Class<? extends View> type, View.OnClickListener listener) {
		if (type.isInstance(root)) {
			root.setOnClickListener(listener);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				setOnClick(group.getChildAt(i), type, listener);
			}
		}
	}

	/** Sets the visibility of the view of type with id under root, if there is one. */
	public static void setVisibility(ViewGroup root, int id, int visibility, Class<? extends View> type) {
		View view = root.findViewById(id);
		if (type.isInstance(view)) {
			view.setVisibility(visibility);
		}
	}
}
