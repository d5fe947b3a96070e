package ht.sview.training;

import java.util.List;

/**
 * One node of the step tree, linked to its parent by parentId; carries model path lists and either
 * a step type or exam settings, depending on the constructor.
 */
public class StepItem {
	private int imgId;
	private String contentText;
	/**
	 *   节点的缩进位置
	 */
	private int level;
	/**
	 *   节点的ID
	 */
	private int elementId;
	/**
	 *   节点的父节点ID
	 */
	private int parentId;
	/**
	 *   节点是否有子节点
	 */
	private boolean isHasChildren;
	/**
	 *   节点是否已经展开
	 */
	private boolean isExpanded;
	/**
	 *   节点的模型路径List
	 */
	private List<String> stepModelPathList;
	/**
	 *   节点的BIN中的模型路径List
	 */
	private List<String> binPartPathList;
	/**
	 *   节点的视图中的模型路径List
	 */
	private List<String> workSpaceModelPathList;
	/**
	 *   当前Step是否考试
	 */
	private String isExamMode;
	/**
	 *   当前Step的考试时间
	 */
	private String examTime;
	
	/**
	 *   特征类型，用于了解本Item为摸块Item还是功能件Item
	 */
	private String stepType;

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	
	/**
	 * Exam mode and exam time are kept as the given strings, with no parsing here.
	 */
	public String getIsExamMode() {
		return isExamMode;
	}

	public void setIsExamMode(String isExamMode) {
		this.isExamMode = isExamMode;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public List<String> getStepModelPathList() {
		return stepModelPathList;
	}

	public void setStepModelPathList(List<String> stepModelPathList) {
		this.stepModelPathList = stepModelPathList;
	}

	public List<String> getBinPartPathList() {
		return binPartPathList;
	}

	public void setBinPartPathList(List<String> binPartPathList) {
		this.binPartPathList = binPartPathList;
	}

	public List<String> getWorkSpaceModelPathList() {
		return workSpaceModelPathList;
	}

	public void setWorkSpaceModelPathList(List<String> workSpaceModelPathList) {
		this.workSpaceModelPathList = workSpaceModelPathList;
	}

	/**
	 * Leaves imgId at 0 and the path lists, step type and exam fields null.
	 */
	public StepItem(String contentText, int level, int elementId, int parentId,
			boolean isHasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.elementId = elementId;
		this.parentId = parentId;
		this.isHasChildren = isHasChildren;
		this.isExpanded = isExpanded;
	}
	
	/**
	 * Exam fields stay null.
	 */
	public StepItem(int imgId, String contentText, int level, int elementId,
			int parentId, boolean isHasChildren, boolean isExpanded,
			List<String> stepModelPathList,
			String stepType, List<String> binPartPathList, List<String> workSpaceModelPathList) {
		this.contentText = contentText;
		this.level = level;
		this.elementId = elementId;
		this.parentId = parentId;
		this.isHasChildren = isHasChildren;
		this.isExpanded = isExpanded;
		this.stepModelPathList = stepModelPathList;
		this.imgId = imgId;
		this.stepType = stepType;
		this.binPartPathList = binPartPathList;
		this.workSpaceModelPathList = workSpaceModelPathList;
	}
	
	// 考试模式使用
	public StepItem(int imgId, String contentText, int level, int elementId,
			int parentId, boolean isHasChildren, boolean isExpanded,
			List<String> binPartPathList, List<String> workSpaceModelPathList, 
			String isExamMode, String examTime) {
		// Exam constructor leaves stepModelPathList and stepType null.
		this.contentText = contentText;
		this.level = level;
		this.elementId = elementId;
		this.parentId = parentId;
		this.isHasChildren = isHasChildren;
		this.isExpanded = isExpanded;
		this.binPartPathList = binPartPathList;
		this.workSpaceModelPathList = workSpaceModelPathList;
		this.imgId = imgId;
		this.isExamMode = isExamMode;
		this.examTime = examTime;
	}
	
	/**
	 *   判断是否已经展开
	 * @return 如果已经展开返回true否则false
	 */
	public boolean isExpanded() {
		// StepAdapter reads this to pick the arrow drawable, and StepItemClickListener to choose
		// collapse or expand.
		return isExpanded;
	}
	/**
	 *    设置当前的子节点是否展开
	 * @param isExpanded 展开为true否则false
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 *  获取展示在树形图的节点名字
	 * @return 展示在树形图的节点名字
	 */
	public String getContentText() {
		return contentText;
	}
	
	/**
	 *  设置展示在树形图的节点名字
	 * @param contentText 展示在树形图的节点名字
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	/**
	 *  获取树形图的节点当前缩进的级别
	 * @return 树形图的节点缩进的级别
	 */
	public int getLevel() {
		return level;
	}

	/**
	 *    设置树形图的节点的缩进级别
	 * @param level 树形图的节点的缩进级别
	 */
	public void setLevel(int level) {
		// Collapse treats following rows with a greater level as descendants, so a child's level
		// must exceed its parent's.
		this.level = level;
	}
	
	/**
	 *  获取树形图的节点的ID
	 * @return 树形图的节点的ID
	 */
	public int getElementId() {
		return elementId;
	}

	/**
	 *  设置树形图的节点的ID
	 * @param elementId 树形图的节点的ID
	 */
	public void setElementId(int elementId) {
		this.elementId = elementId;
	}
	
	/**
	 *  获取树形图的节点的父亲ID
	 * @return 树形图的节点的父亲ID
	 */
	public int getParentId() {
		return parentId;
	}

	/**
	 *   设置树形图的节点的父亲ID
	 * @param parentId 树形图的节点的父亲ID
	 */
	public void setParentId(int parentId) {
		// Expansion inserts every item in the full list whose parentId equals the clicked item's
		// elementId.
		this.parentId = parentId;
	}

	/**
	 *  当前节点是否有子节点
	 * @return 有返回true否则false
	 */
	public boolean isHasChildren() {
		return isHasChildren;
	}

	/**
	 *  设置当前节点是否有子节点
	 * @param isHasChildren 有子节点为true否则false
	 */
	public void setIsHasChildren(boolean isHasChildren) {
		// This flag alone decides whether a click expands the row; it is not derived from the path
		// lists.
		this.isHasChildren = isHasChildren;
	}
	
}
