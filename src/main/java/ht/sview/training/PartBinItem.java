package ht.sview.training;

import android.graphics.Bitmap;

/**
 * Row data for the part bin: name, id, image path, selection flag, step type and English name.
 */
public class PartBinItem {
	/**
	 *   零件的名称 
	 */
	private String name;
	/**
	 *   零件的ID
	 */
	private int id;
	/**
	 *   零件的图片
	 */
	public Bitmap mimage;
	/**
	 *   是否选中
	 */
	private boolean isClick;
	/**
	 *   英文名称
	 */
	private String englishName;
	/**
	 *   零件的图片路径
	 */
	private String imgpath;
	
	//特征类型，用于了解本Item为摸块Item还是功能件Item
	private String stepType;
	
	/**
	 * Does not load the bitmap; mimage stays null until setMimage is called.
	 */
	public PartBinItem(String name, int id, String imgpath, boolean isClick,String stepType, String englishName) {
		this.name = name;
		this.id = id;
		this.imgpath = imgpath;
		this.isClick = isClick;
		this.stepType = stepType;
		this.englishName = englishName;
	}
	
	/**
	 *   判断是否选中
	 * @return 选中返回true否则false
	 */
	public boolean isClick() {
		return isClick;
	}
	
	/**
	 *   获取零件的英文名称
	 * @return 零件的英文名称
	 */
	public String getEnglishName() {
		return englishName;
	}

	/**
	 *   设置零件的英文名称
	 * @param englishName
	 */
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	/**
	 *   设置零件是否被选中
	 * @param isClick 选中为true否则false
	 */
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	
	/**
	 *   获取零件的图片路径
	 * @return 零件的图片路径
	 */
	public String getImgpath() {
		return imgpath;
	}
	/**
	 *   设置零件的图片路径
	 * @param imgpath 零件的图片路径
	 */
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	
	/**
	 *   获取零件的名称
	 * @return 零件的名称
	 */
	public String getName() {
		return name;
	}

	/**
	 *   设置零件的名称
	 * @param name 零件的名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 *   获取零件的ID
	 * @return 零件的ID
	 */
	public int getId() {
		return id;
	}

	/**
	 *   设置零件的ID
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 *   获取零件的图片
	 * @return 零件的图片
	 */
	public Bitmap getMimage() {
		return mimage;
	}

	/**
	 *   设置零件的图片
	 * @param mimage 零件的图片
	 */
	public void setMimage(Bitmap mimage) {
		this.mimage = mimage;
	}
	
	/**
	 *   获取零件的Type---摸块/功能件
	 * @return 零件的Type---摸块/功能件
	 */
	public String getStepType() {
		return stepType;
	}
	/**
	 *   设置零件的Type
	 * @param stepType
	 */
	public void setStepType(String stepType) {
		this.stepType = stepType;
	}
}
