/*
 * Keeps the ordered list of measures for one view. Lookups filter the list by type, GUID, author
 * or native ID. Every removal goes through remove, which deletes the measure's native and
 * registered shape before dropping it from the list. clear also clears the view's selector, and
 * for text and voice notes it calls the MacroFactory delete methods as well.
 */
package ht.svbase.measure;

import ht.svbase.macro.MacroFactory;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class MeasureManager {

	private SView sView;

	private List<Measure> measures = new ArrayList<Measure>();

	public MeasureManager(SView sView) {
		setsView(sView);
	}

	/**
	 * The scan runs from newest to oldest and removes only the most recent measure whose type is
	 * in types. For example, with [A(type 1), B(100), C(50)] and types [1, 50], only C is removed.
	 * delete runs here and again inside remove; the second call finds the ID already reset to -1.
	 */
	public boolean removeLastMeasure(List<Integer> types) {
		boolean ret = false;
		for (int i = measures.size() - 1; i >= 0; i--) {
			Measure measure = measures.get(i);
			if (types.contains(measure.getMeasureType())) {
				measure.delete();
				ret = remove(measure);
				break;
			}
		}
		return ret;
	}

	public boolean add(Measure measure) {

		boolean addstate = false;

		// A null measure is rejected, and so is one already present by equals, so the list holds
		// no duplicates.
		if (measure != null && !measures.contains(measure)) {
			measures.add(measure);
			addstate = true;
		}
		return addstate;
	}

	public boolean remove(Measure measure) {
		boolean removeState = false;

		if (measure != null && measures.contains(measure)) {
			measure.delete();
			measures.remove(measure);
			removeState = true;
		}

		return removeState;
	}

	public boolean clear() {

		// Requires sView to be non-null. The method returns false in every case, since clearState
		// is never changed.
		Log.Err("清除测量数据" + measures);
		boolean clearState = false;
		// 清除选择
		sView.getSelector().clear();
		// 清除测量图标
		for (Measure measure : measures) {
			measure.delete();
			if (measure instanceof TextNote) {
				MacroFactory.deleteTextNote(sView, measure);
			}
			if (measure instanceof VoiceNote) {
				MacroFactory.deleteVoiceNote(sView, measure);
			}
		}

		measures.clear();

		return clearState;
	}

	public List<Measure> getMeasures(int measureType) {
		List<Measure> retMeasures = new ArrayList<Measure>();
		for (Measure measure : measures) {
			if (measure.getMeasureType() == measureType) {
				retMeasures.add(measure);
			}
		}
		return retMeasures;
	}

	public List<Measure> getMeasures(List<Integer> types) {
		List<Measure> retMeasures = new ArrayList<Measure>();
		for (Measure measure : measures) {
			if (types.contains(measure.getMeasureType())) {
				retMeasures.add(measure);
			}
		}
		return retMeasures;
	}

	public boolean removeMeasuresByType(List<Integer> types) {
		boolean ret = false;
		// Matches are collected first and removed afterwards, because calling remove while
		// iterating the same list would throw a ConcurrentModificationException.
		List<Measure> removeList = new ArrayList<Measure>();
		for (Measure measure : measures) {
			if (types.contains(measure.getMeasureType())) {
				removeList.add(measure);
			}

		}
		if (removeList.size() > 0) {
			for (Measure measure : removeList) {
				remove(measure);
			}
			ret = true;
		}
		return ret;
	}

	public boolean removeMeasureByGUID(String guid) {
		boolean ret = false;
		// A null guid removes nothing, and measures whose GUID is null are skipped.
		if (guid != null) {
			List<Measure> removeList = new ArrayList<Measure>();
			for (Measure measure : measures) {
				String mGuid = measure.getGUID();
				if (mGuid != null && mGuid.equals(guid)) {
					removeList.add(measure);
				}
			}
			if (removeList.size() > 0) {
				for (Measure measure : removeList) {
					remove(measure);
				}
				ret = true;
			}
		}
		return ret;
	}

	public boolean removeMeasuresByAuthor(String author) {
		boolean ret = false;
		if (author != null) {
			List<Measure> removeList = new ArrayList<Measure>();
			for (Measure measure : measures) {
				String mAuthor = measure.getAuthor();
				if (mAuthor != null && mAuthor.equals(author)) {
					removeList.add(measure);
				}
			}
			if (removeList.size() > 0) {
				for (Measure measure : removeList) {
					remove(measure);
				}
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns the first measure with this native ID, or null if none matches.
	 */
	public Measure getMeasureById(int id) {
		Measure measure = null;
		for (Measure m : measures) {
			if (m.getID() == id) {
				measure = m;
				break;
			}
		}
		return measure;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

}
