/*
 * Finds models under a top model whose names contain a search string and steps through the hits
 * one at a time, making each hit the only selection in the IModelView's selector.
 * getAllFromNameContain walks the tree into a shared cache and resets the cursor. getNextShape and
 * getPriShape rerun that search only when the name changed or dataChange is set, then move the
 * cursor forward or back with wrap-around. searchTest reads searchType, operatorObject and
 * caseSensitive; it can return true only when searchType and operatorObject are both 0 and
 * caseSensitive is 0 or 1. Methods that use view need the constructor that takes an IModelView.
 */
package ht.svbase.views;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

import java.util.ArrayList;

public class Ssearch {
	private int bomIDCache = -1;
	private int caseSensitive = 0; //是否区分大小写
	private int currentPos = 0; //当前的查找位置
	private Selector currentSelector = null;
	private boolean dataChange = false;
	private String nameCache = new String();
	private int operator = 0;
	private int operatorObject = 0;
	private ArrayList<SModel> searchModelCache = new ArrayList<SModel>(); 
	private int searchType = 0;
	private IModelView view = null;
	public Ssearch() {
		super();
	}
	public Ssearch(IModelView view) {
		super();
		this.view = view;
	}
	public ArrayList<SModel> getAllFromNameContain(SModel topModel, String name) {
		// Every new search restarts the cursor before the first hit. The returned list is the
		// shared cache, which the next search clears.
		searchModelCache.clear();
		currentPos = -1;
		// An empty name returns the just-cleared cache without walking the tree.
		if(name != null && name.length() == 0){
			return searchModelCache;
		}
		searchName(topModel, name);
		return searchModelCache;
	}
	public ArrayList<SModel> getAllFromNameContain(String name) {
		// Records the name so that a following step with the same name reuses these hits instead
		// of searching again.
		nameCache = name;	
		SModel model = view.getModel();
		return getAllFromNameContain(model, name);
	}
	public int getCaseSensitive() {
		return this.caseSensitive;
	}
	public SShape getNextShape(SModel topModel, String name) {
		SShape shape = null;
		if(name != null && name.length() == 0){
			return shape;
		}
		// The search runs again only for a new name or when dataChange is set. Otherwise the
		// cursor keeps moving over the cached hits.
		if(!nameCache.equals(name) || dataChange){
			nameCache = name;
			getAllFromNameContain(topModel, name);
		}
		if(!searchModelCache.isEmpty()){
			// The cursor is the hit shown last and wraps around: with 3 hits, the steps return
			// hits 0, 1, 2, 0.
			currentPos = (currentPos + 1) % searchModelCache.size();
			// The cache holds SModel, and assigning one to an SShape compiles, so SModel is a
			// subtype of SShape.
			shape = searchModelCache.get(currentPos);
			// Clearing first matters because addShape toggles a shape off when it is already
			// selected; after clear, the hit is always added as the sole selection.
			view.getSelector().clear();
			view.getSelector().addShape(shape);
			// Listeners receive SelectCleared_Msg, value 1, for this change.
			view.getSelector().fireSelectEvent(Selector.SelectCleared_Msg);
		}
		return shape;
	}
	public int getOperator() {
		return this.operator;
	}
	public int getOperatorObject() {
		return this.operatorObject;
	}
	public SShape getPriShape(SModel topModel, String name) {
		SShape shape = null;
		if(name != null && name.length() == 0){
			return shape;
		}
		if(!nameCache.equals(name) || dataChange){
			nameCache = name;
			getAllFromNameContain(topModel, name);
		}
		if(!searchModelCache.isEmpty()){
			// Moves back from the hit shown last. With 3 hits, a new search steps back through
			// 2, 1, 0, 2.
			currentPos = (currentPos <= 0 ? searchModelCache.size() : currentPos) - 1;
			shape = searchModelCache.get(currentPos);
			view.getSelector().clear();
			view.getSelector().addShape(shape);
			view.getSelector().fireSelectEvent(Selector.SelectCleared_Msg);
		}
		return shape;
	}
	public int getSearchType() {
		return this.searchType;
	}
	public boolean isDataChange() {
		return this.dataChange;
	}
	/**
	 * Selects every hit at once and resets the cursor through getAllFromNameContain, but does not
	 * update nameCache.
	 */
	public ArrayList<SModel> searchAllFromNameContain(String name) {
		SModel model = view.getModel();
		ArrayList<SModel> list = getAllFromNameContain(model, name);
		view.getSelector().clear();
		// toArray fills this presized array in place, so the selector receives every hit in tree
		// order.
		SShape[] shapes=new SShape[list.size()];
		view.getSelector().addShapes(list.toArray(shapes));
		view.getSelector().fireSelectEvent(Selector.SelectCleared_Msg);
		return list;
	}
	public SShape searchFromBomID(SModel topModel, int bomID) {
		return null;
	}
	public SShape searchNextShape(String name) {
		SModel model = view.getModel();
		return getNextShape(model, name);
	}
	
	public SShape searchPriShape(String name) {
		SModel model = view.getModel();
		return getPriShape(model, name);
	}
	public void setCaseSensitive(int caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	public void setDataChange(boolean dataChange) {
		this.dataChange = dataChange;
	}
	public void setOperator(int operator) {
		this.operator = operator;
	}
	public void setOperatorObject(int operatorObject) {
		this.operatorObject = operatorObject;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	/**
	 * Walks the tree depth first and checks a parent before its sub-models, so hits are cached in
	 * tree order; a null model ends that branch.
	 */
	private void searchName(SModel model, String name){
		if(model == null){
			return;
		}
		if(searchTest(model, name)){
			searchModelCache.add(model);
		}
		for(SModel m : model.getSubModels()){
			searchName(m, name);
		}
	}
	/**
	 * For example, searching "Bolt" matches a model named "M6 bolt" when caseSensitive is 0, but
	 * not when it is 1. Any other setting combination returns false.
	 */
	private boolean searchTest(SModel model, String name){
		if(searchType == 0){
			if(operatorObject == 0){
				if(caseSensitive == 0){ //不区分大小写
					String objectName = model.getName();
					// Both sides are lowercased, so a model whose getName returns null throws
					// here.
					objectName = objectName.toLowerCase();
					String targetName = name.toLowerCase();
					if(objectName.contains(targetName)){
						return true;
					}
				}else if(caseSensitive == 1){
					String objectName = model.getName();
					String targetName = name;
					if(objectName.contains(targetName)){
						return true;
					}
				}
			}else if(operatorObject == 1){
				
			}else if(operatorObject == 2){
				
			}
		}
		return false;
	}
}
