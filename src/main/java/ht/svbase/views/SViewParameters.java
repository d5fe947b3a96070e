/*
 * Holds the display and interaction settings for one SView and mirrors many of them into the
 * native engine. Setters that call setNativeParameter send the new value at once, as a string
 * keyed by a property name plus the view's native ID; other setters change only Java state.
 * setNativeParameters sends a fixed batch of values in one pass. Several colours, the note flags
 * and the OpenGL ES version are static, so every instance shares them, and setDefault on any
 * instance resets them for all. The constructor stores the view before calling setDefault, so the
 * setUseCatiaMode call at the end of setDefault can reach the engine.
 */
package ht.svbase.views;

import android.graphics.Bitmap;

import ht.svbase.model.SColor;
import ht.svbase.natives.Natives;
import ht.svbase.util.FileHelper;

public class SViewParameters {
	/**
	 * The two values ProjectMode takes; setDefault picks OrthoMode.
	 */
	public final static int OrthoMode=1;
	public final static int PerspectiveMode=2;
	/**
	 * This field and the three public style fields below can be written directly, but a direct
	 * write skips the native update that their setters perform.
	 */
	public int LightingMode=0;//0不开启光源 1 打开正面光源 2 打开所有的光源
	
	public int TextNoteStyle = 0;//0,不显示，1 仅显示 2，文本框+文字+短线+长线, 3，仅显示文本框+文字+短线, 4,文本框+文字+长线, 5,文字+短线
	
	public int MeasureUnitStyle = 0; // 0mm, 1cm, 2M, 3寸, 4inch
	
	public int InternationalLanguage = 0; // 0, 中文；1，english
	
	public boolean ShowSection=false;
	private boolean isHighPerformanceView = false;
	private boolean IsModelView = false;
	/**
	 * Static, so one value serves every instance; setDefault resets it to 1, and only
	 * setNativeParameters sends it to the engine.
	 */
	private static  int OpenGLESVersion = 1;
	/**
	 * No setter changes it; setDefault puts it back to 2.5, and the engine receives it only
	 * through setNativeParameters.
	 */
	private float defaultZoomFactor = 2.5f;// 点击双击面时候的默认焦距
	/**
	 * The static colours are shared by all instances, so setting one through any instance changes
	 * it for every view.
	 */
	private static SColor BackTopColor;// 三维背景上方颜色
	private static SColor BackBottomColor;// 三维背景下方颜色
	private SColor DefaultFaceColor;// 实体默认显示的材料面颜色
	private static SColor DefaultEdgeColor;// 实体默认显示的边线颜色
	private SColor DefaultPMIColor;// 实体默认显示的PMI颜色
	private static SColor DefaultNoteColor;// 实体默认显示的Note颜色。注释、PMI文字、三维箭头
	private static SColor DefaultPointColor;// 实体默认显示的特征点颜色
	private SColor SelectedColor;// 实体被选中时显示的颜色
	private SColor TrilateralEdgColor;// 被选中的面，三角边的颜色
	private SColor BoxColor;// 包围盒颜色
	private SColor ClipPlaneColor;// 裁切平面显示颜色
	
	private static boolean IsNoteFixSize;// 是否固定三维注释的文字大小
	private boolean IsPMIFixSize;// 是否固定三维Dir标注的文字大小
	private static boolean IsNoteFrontDisplay;// 三维注释的文本是否置顶显示
	private boolean IsPMIFrontDisplay;// 三维Dir标注的文本是否置顶显示
	private float Alpha;// 实体透明度
	private boolean UseBackImage;// 使用背景图片还是颜色渐变
	private int ProjectMode;// 投影模式 1 OrthoMode 2 PerspectiveMode
	private boolean IsShowShadow;// 是否显示物体阴影
	private boolean IsShowGrid;// 是否显示网格
	private boolean IsShowClipPlane;// 是否显示剖面
	private boolean IsShowClipEdge;// 是否显示剖面处被剖开的边
	private boolean IsShowTrilateralEdge;// 是否高亮显示被选中面的三角边
	private boolean IsShowTransparent;// 是否显示透明
	private boolean AllowSelect;// 是否可选择
	private boolean IsMulSelect;// 是否多选

	private boolean IsShowBox;// 是否显示包围盒
	private boolean IsShowAxis;// 是否显示坐标轴
	private boolean IsShowModelEdge;// 是否显示模型边线
	private boolean IsShowNotes;// 是否显示注释
	
	private int RemoveMode=0;//有限制显示
	private int RemoveSize=0;//有限制显示
	private boolean IsShowPMI;// 是否显示PMI
	private boolean IsShowAxisText;// 是否显示模型三个方向名称
	private boolean IsConRotate;// 是否连续旋转
	private int gestureMode;// 手势识别模式1:单手执行 2:多手指执行 3:组合模式
	/**
	 * The double-tap handler restores a model only when this value is 2, which is the value
	 * setDefault assigns.
	 */
	private int enterExamPractice;
	private boolean IsOnlyShowTrilateralEdge; // 仅选中面的三角
	private boolean IsUseVBO;// 是否使用VBO缓存，默认使用
	private boolean IsUseLOD;// 是否使用LOD，默认使用
	private boolean IsShowFPS;// 是否显示FPS
	private boolean UseBoxMoving;// 使用盒子漫游还是禁用
	private String resPath;
	private boolean IsDebug;// 是否使用调试模式
	/**
	 * The snapshot fields are public and never sent to the engine from this class.
	 */
	public boolean IsSnapshot;// 是否保存为快照文件
	public float SnapShotScale;// 如果需要保存为快照文件，则文件的相对当前视窗大小（OpenGL的视窗大小）的比例
	public String SnapShotFile;// 如果需要保存为快照文件，详细输出文件的完整路径名
	public Bitmap.CompressFormat SnapShotFormat;// 指定保存快照文件的格式
	/**
	 * Null until first requested; the getters below fill it lazily from FileHelper.
	 */
	private String appDefaultWorkPath;
	
	private boolean IsUseCatiaMode = false;
	
	public int getLightingMode() {
		return LightingMode;
	}

	public void setLightingMode(int lightingMode) {
		this.LightingMode = lightingMode;
		setNativeParameter("lightingMode", LightingMode);
	}
	
	public int getTextNoteStyle() {
		return TextNoteStyle;
	}

	public void setTextNoteStyle(int textNoteStyle) {
		this.TextNoteStyle = textNoteStyle;
		setNativeParameter("textNoteStyle", TextNoteStyle);
	}

	public int getMeasureUnitStyle() {
		return MeasureUnitStyle;
	}

	public void setMeasureUnitStyle(int measureUnitStyle) {
		this.MeasureUnitStyle = measureUnitStyle;
		setNativeParameter("measureUnitStyle", MeasureUnitStyle);
	}
	
	public int getInternationalLanguage() {
		return InternationalLanguage;
	}

	public void setInternationalLanguage(int internationalLanguage) {
		this.InternationalLanguage = internationalLanguage;
		setNativeParameter("internationalLanguage", InternationalLanguage);
	}

	/**
	 * Package-private counters that are only stored here and are reset to 0 by setDefault.
	 */
	int _LaunchCount=0;
	int _CurVersionCode=0;
	private boolean useCameraWhenPlayAnimate = true;
	/**
	 * While this is null, every setNativeParameter overload does nothing, so values live only in
	 * Java.
	 */
	private SView view = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float screenDPI = 0;
	
	/**
	 * The view must be stored before setDefault runs; otherwise the useCatiaMode update inside
	 * setDefault is skipped.
	 */
	public SViewParameters(SView sView) {
		setsView(sView);
		setDefault();
	}

	public static SColor getBackBottomColor() {
		return BackBottomColor;
	}

	public static SColor getBackTopColor() {
		return BackTopColor;
	}

	public static SColor getDefaultEdgeColor() {
		return DefaultEdgeColor;
	}

	public static SColor getDefaultNoteColor() {
		return DefaultNoteColor;
	}

	public static SColor getDefaultPointColor() {
		return DefaultPointColor;
	}

	public static int getOpenGLESVersion() {
		return OpenGLESVersion;
	}

	public static boolean isNoteFixSize() {
		return IsNoteFixSize;
	}

	public static boolean isNoteFrontDisplay() {
		return IsNoteFrontDisplay;
	}

	/**
	 * Changes only the static field; the engine sees the new version on the next
	 * setNativeParameters call.
	 */
	public static void setOpenGLESVersion(int openGLESVersion) {
		OpenGLESVersion = openGLESVersion;
	}

	// 获取透明度
	public float getAlpha() {
		return Alpha;
	}
	//获取包围盒颜色
	public SColor getBoxColor() {
		return BoxColor;
	}

	// 裁切立班的颜色
	public SColor getClipPlaneColor() {
		return ClipPlaneColor;
	}

	//默认材料面颜色
	public SColor getDefaultFaceColor() {
		return DefaultFaceColor;
	}

	//PMI默认显示颜色
	public SColor getDefaultPMIColor() {
		return DefaultPMIColor;
	}

	// 手势模式
	public int getGestureMode() {
		return gestureMode;
	}

	/**
	 * Unlike the setNativeParameter overloads, this has no null guard, so a view must be set
	 * before it is called.
	 */
	public String getNativeParameter(String property) {
		return ht.svbase.natives.Natives.getParameter(property, view.getNativeViewID());
	}

	//投影模式 默认 平行投影
	public int getProjectMode() {
		return ProjectMode;
	}

	//有限制显示3D的状态
	public int getRemoveMode() {
		return RemoveMode;
	}

	//有限制显示3D的状态：数量因子
	public int getRemoveSize() {
		return RemoveSize;
	}

	//选中3D实体被选中时默认显示颜色	
	public SColor getSelectedColor() {
		return SelectedColor;
	}

	//获取SView对象
	public SView getsView() {
		return view;
	}

	//三角边颜色
	public SColor getTrilateralEdgColor() {
		return TrilateralEdgColor;
	}

	//是否允许 选中 多选等操作
	public boolean isAllowSelect() {
		return AllowSelect;
	}

	//是否开启连续旋转 默认不开启
	public boolean isConRotate() {
		return IsConRotate;
	}

	// 调试模式
	public boolean isDebug() {
		return IsDebug;
	}

	//高性能渲染器
	public boolean isHighPerformanceView() {
		return isHighPerformanceView;
	}

	//是否允许多选
	public boolean isMulSelect() {
		return IsMulSelect;
	}

	public boolean isModelview() {
		return IsModelView;
	}
	
	/**
	 * 是否显示模型剖切
	 * @return
	 */
	public boolean showSection() {
		return ShowSection;
	}
	
	//只显示3D的三角边
	public boolean isOnlyShowTrilateralEdge() {
		return IsOnlyShowTrilateralEdge;
	}

	public boolean isPMIFixSize() {
		return IsPMIFixSize;
	}

	public boolean isPMIFrontDisplay() {
		return IsPMIFrontDisplay;
	}

	public boolean isShowAxis() {
		return IsShowAxis;
	}

	public boolean isShowAxisText() {
		return IsShowAxisText;
	}

	public boolean isShowBox() {
		return IsShowBox;
	}

	public boolean isShowClipEdge() {
		return IsShowClipEdge;
	}

	//或取是否显示裁剪面
	public boolean isShowClipPlane() {
		return IsShowClipPlane;
	}

	//是否显示FPS
	public boolean isShowFPS() {
		return IsShowFPS;
	}

	//是否显示网格
	public boolean isShowGrid() {
		return IsShowGrid;
	}

	public boolean IsShowModelEdge() {
		return IsShowModelEdge;
	}

	//是否显示注释
	public boolean isShowNotes() {
		return IsShowNotes;
	}

	//是否是显示PMI
	public boolean isShowPMI() {
		return IsShowPMI;
	}

	//是否显示阴影
	public boolean isShowShadow() {
		return IsShowShadow;
	}

	public boolean isShowTrilateralEdge() {
		return IsShowTrilateralEdge;
	}

	public boolean isUseBackImage() {
		return UseBackImage;
	}

	//盒子漫游是否使用
	public boolean isUseBoxMoving() {
		return UseBoxMoving;
	}

	//有无使用LOD
	public boolean isUseLOD() {
		return IsUseLOD;
	}

	//查看是否使用VBO
	public boolean isUseVBO() {
		return IsUseVBO;
	}

	public void setAllowSelect(boolean allowSelect) {
		AllowSelect = allowSelect;
	}
	
	/**
	 * 设置模型透明度
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		Alpha = alpha;
	}

	/**
	 * 设置三维环境背景色的下端颜色
	 * @param backBottomColor
	 */
	public void setBackBottomColor(SColor backBottomColor) {
		BackBottomColor = backBottomColor;
	}

	/**
	 * 设置三维环境背景色的上端颜色
	 * @param backTopColor
	 */
	public void setBackTopColor(SColor backTopColor) {
		BackTopColor = backTopColor;
	}

	/**
	 * 设置包围盒颜色
	 * @param boxColor
	 */
	public void setBoxColor(SColor boxColor) {
		BoxColor = boxColor;
	}
	
	/**
	 * 设置裁剪面颜色
	 */
	public void setClipPlaneColor(SColor clipPlaneColor) {
		ClipPlaneColor = clipPlaneColor;
	}

	/**
	 * 控制器旋转模式
	 * 
	 * @param isConRotate
	 *            true 为连续旋转控制模式
	 */
	public void setConRotate(boolean isConRotate) {
		this.IsConRotate = isConRotate;
		setNativeParameter("isConRotate", IsConRotate);
	}

	/**
	 * 设置编辑器是否开启调试模式
	 * 
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		this.IsDebug = isDebug;
	}

	/**
	 * 初始化三维引擎中所有参数
	 */
	public void setDefault() {
		// Resets Java fields only. Apart from useCatiaMode, the engine sees these values after
		// setNativeParameters runs. Fields such as LightingMode, isHighPerformanceView,
		// IsShowModelEdge and the screen sizes are left unchanged.
		IsDebug = false;
		ProjectMode = OrthoMode;
		UseBackImage = false;
		// These assignments replace static colours, so resetting one instance also resets the
		// colours seen by the others.
		BackTopColor = new SColor(0.25f, 0.63f, 1, 1f);
		BackBottomColor = new SColor(0.88f, 0.96f, 1, 1f);
		IsShowShadow = true;
		IsShowTrilateralEdge = false;
		IsShowTransparent = false;
		IsOnlyShowTrilateralEdge = false;
		TrilateralEdgColor = new SColor(1.f, 1.f, 0.f, 1f);
		IsShowBox = false;
		BoxColor = new SColor(0, 0, 1, 1);
		IsShowAxis = true;
		IsShowGrid = false;
		DefaultFaceColor = new SColor(0.8f, 0.8f, 0.8f, 1f);
		DefaultEdgeColor = new SColor(1, 1, 1, 1);
		DefaultPMIColor = new SColor(0.88f, 0.96f, 1, 1f);
		DefaultNoteColor = new SColor(0, 0, 1, 1);
		DefaultPointColor = new SColor(0, 0, 1, 1);
		SelectedColor = new SColor(1, 0, 0, 1);
		Alpha = 0.5f;
		IsShowPMI = true;
		IsPMIFixSize = false;
		IsPMIFrontDisplay = false;
		IsShowNotes = true;
		IsNoteFixSize = true;
		IsNoteFrontDisplay = true;
		AllowSelect = true;
		IsMulSelect = false;
		IsConRotate = true;
		gestureMode = 3;
		enterExamPractice = 2;
		IsShowClipEdge = true;
		IsShowClipPlane = false;
		// The alpha of 0.4 makes the clip plane a see-through green, unlike the opaque defaults
		// around it.
		ClipPlaneColor = new SColor(0.0F, 1.0f, 0, 0.4f);
		IsShowAxisText = true;
		IsSnapshot = false;
		SnapShotScale = 1;
		SnapShotFile = null;
		SnapShotFormat = Bitmap.CompressFormat.PNG;
		IsUseLOD = true;
		IsUseVBO = true;
		UseBoxMoving = false;
		IsShowFPS = false;
		RemoveMode = 0;
		RemoveSize = 0;
		// This second assignment overrides the true set above, so continuous rotation ends up off
		// after setDefault.
		IsConRotate = false;	
		OpenGLESVersion = 1;
		defaultZoomFactor = 2.5f;
		useCameraWhenPlayAnimate = true;
		_LaunchCount = 0;
		_CurVersionCode = 0;
		IsModelView = false;
		ShowSection = false;
		// Goes through the setter rather than the field, so the engine receives useCatiaMode=false
		// when a view is present.
		setUseCatiaMode(false);
	}

	/**
	 * 设置实体默认显示的边线颜色
	 * 
	 * @param defaultEdgeColor
	 */
	public void setDefaultEdgeColor(SColor defaultEdgeColor) {
		DefaultEdgeColor = defaultEdgeColor;
	}

	/**
	 * 设置实体默认显示的材料面颜色
	 * 
	 * @param defaultFaceColor
	 */
	public void setDefaultFaceColor(SColor defaultFaceColor) {
		DefaultFaceColor = defaultFaceColor;
	}

	/**
	 * 设置实体默认显示的Note颜色。注释、PMI文字、三维箭头
	 * 
	 * @param defaultNoteColor
	 */
	public void setDefaultNoteColor(SColor defaultNoteColor) {
		DefaultNoteColor = defaultNoteColor;
	}

	/**
	 * 设置实体默认显示的PMI颜色
	 * 
	 * @param defaultPMIColor
	 */
	public void setDefaultPMIColor(SColor defaultPMIColor) {
		DefaultPMIColor = defaultPMIColor;
	}

	/**
	 * 设置实体默认显示的特征点颜色
	 * 
	 * @param defaultPointColor
	 */
	public void setDefaultPointColor(SColor defaultPointColor) {
		DefaultPointColor = defaultPointColor;
	}

	/**
	 * 设置手势模式 1:单手执行&nbsp;2:多手指执行&nbsp;3:组合模式
	 * 
	 * @param mode
	 */
	public void setGestureMode(int mode) {
		this.gestureMode = mode;
	}

	public void setHighPerformanceView(boolean flag) {
		isHighPerformanceView = flag;
		setNativeParameter("highPerformanceView", flag);
	}

	public void setMulSelect(boolean isMulSelect) {
		this.IsMulSelect = isMulSelect;
	}
	
	public void setModelView(boolean flag) {
		IsModelView = flag;
		setNativeParameter("isModelView", IsModelView);
	}
	
	public void setShowSection(boolean flag) {
		ShowSection = flag;
		setNativeParameter("showSection", ShowSection);
	}
	
	/**
	 * 设置参数
	 * 
	 * @param property 参数名
	 * @param value 参数值
	 */
	public void setNativeParameter(String property, boolean value) {
		// String.valueOf encodes the flag as "true" or "false" before handing it to the native
		// layer.
		if (view != null)
			ht.svbase.natives.Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
	}

	/**
	 * 设置引擎参数
	 * 
	 * @param property 参数名
	 * @param value 参数值
	 */
	public void setNativeParameter(String property, float value) {
		// The float is formatted with String.valueOf; for example, the default zoom factor 2.5f is
		// sent as "2.5".
		if (view != null)
			ht.svbase.natives.Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
	}

	/**
	 * 设置参数
	 * 
	 * @param property 参数名
	 * @param value 参数值
	 */
	public void setNativeParameter(String property, int value) {
		// Integers are sent as their decimal text; for example, gesture mode 3 becomes "3".
		if (view != null)
			ht.svbase.natives.Natives.setParameter(property, String.valueOf(value), view.getNativeViewID());
	}

	/**
	 * 设置参数
	 * 
	 * @param property 参数名
	 * @param value 参数值
	 */
	public void setNativeParameter(String property, String value) {
		// The string is passed through unchanged, with the same null-view guard as the other
		// overloads.
		if (view != null)
			ht.svbase.natives.Natives.setParameter(property, value, view.getNativeViewID());
	}

	/**
	 * Sends a fixed list of values in one pass. Keys set by other setters, such as showModelBox,
	 * showModelEdge, showTriEdge and the screen sizes, are not included, so the engine receives
	 * those only from their own setters.
	 */
	public void setNativeParameters() {
		setNativeParameter("openGLESVersion", OpenGLESVersion);
		setNativeParameter("showAxis", IsShowAxis);
		setNativeParameter("showFPS", IsShowFPS);
		setNativeParameter("useVBO", IsUseVBO);
		setNativeParameter("useLOD", IsUseLOD);
		setNativeParameter("showPMI", IsShowPMI);
		// The PMI flags travel under fixTextSize and fixTextFront. The static note flags
		// IsNoteFixSize and IsNoteFrontDisplay are never sent.
		setNativeParameter("fixTextSize", IsPMIFixSize);
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
		setNativeParameter("useBoxMoving", UseBoxMoving);
		setNativeParameter("isConRotate", IsConRotate);
		setNativeParameter("removeSize", RemoveSize);
		setNativeParameter("removeMode", RemoveMode);
		setNativeParameter("highPerformanceView", isHighPerformanceView);
		setNativeParameter("showTransparent", IsShowTransparent);
		// Calling the getter here also fills the lazy work path if it is still null.
		setNativeParameter("app_default_work_path", getAppDefaultWorkPath());
		setNativeParameter("useCatiaMode", isUseCatiaMode());
		setNativeParameter("defaultZoomFactor", defaultZoomFactor);
		setNativeParameter("lightingMode", LightingMode);
		setNativeParameter("textNoteStyle", TextNoteStyle);
		setNativeParameter("measureUnitStyle", MeasureUnitStyle);
		setNativeParameter("internationalLanguage", InternationalLanguage);
		setNativeParameter("isModelView", IsModelView);
		setNativeParameter("showSection", ShowSection);
	}

	/**
	 * 设置是否固定三维注释的文字大小
	 * 
	 * @param isNoteFixSize
	 */
	public void setNoteFixSize(boolean isNoteFixSize) {
		IsNoteFixSize = isNoteFixSize;
	}

	/**
	 * 设置三维注释的文本是否置顶显示
	 * 
	 * @param isNoteFrontDisplay
	 */
	public void setNoteFrontDisplay(boolean isNoteFrontDisplay) {
		IsNoteFrontDisplay = isNoteFrontDisplay;
	}

	/**
	 * 设置在有限制显示状态下，是否只显示3D的三角边状态
	 * 
	 * @param isOnlyShowTrilateralEdge
	 */
	public void setOnlyShowTrilateralEdge(boolean isOnlyShowTrilateralEdge) {
		this.IsOnlyShowTrilateralEdge = isOnlyShowTrilateralEdge;
	}

	/**
	 * 设置是否固定PMI文字大小
	 * 
	 * @param isPMIFixSize
	 */
	public void setPMIFixSize(boolean isPMIFixSize) {
		IsPMIFixSize = isPMIFixSize;
		setNativeParameter("fixTextSize", IsPMIFixSize);
	}

	/**
	 * 设置三维Dir标注的文本是否置顶显示
	 * 
	 * @param isPMIFrontDisplay
	 */
	public void setPMIFrontDisplay(boolean isPMIFrontDisplay) {
		IsPMIFrontDisplay = isPMIFrontDisplay;
		setNativeParameter("fixTextFront", IsPMIFrontDisplay);
	}

	/**
	 * 设置SView投影模式 OrthoMode 平行投影，PerspectiveMode 透视投影
	 * 
	 * @param projectMode
	 */
	public void setProjectMode(int projectMode) {
		ProjectMode = projectMode;
	}

	/**
	 * 设置有限制显示的状态
	 * 
	 * @param removeMode
	 *            显示模式
	 */
	public void setRemoveMode(int removeMode) {
		RemoveMode = removeMode;
		setNativeParameter("removeMode", RemoveMode);
	}

	/**
	 * 设置有限制显示的因子，默认为0
	 * 
	 * @param removeSize
	 */
	public void setRemoveSize(int removeSize) {
		RemoveSize = removeSize;
		setNativeParameter("removeSize", RemoveSize);
	}

	/**
	 * Only stores the path; nothing in this class reads resPath or sends it to the engine.
	 */
	public void SetResPath(String path) {
		resPath = path;
	}

	/**
	 * 选取时的颜色
	 * @param selectedColor
	 */
	public void setSelectedColor(SColor selectedColor) {
		SelectedColor = selectedColor;
	}

	/**
	 * 是否显示坐标系
	 * 
	 * @param isShowAxis
	 */
	public void setShowAxis(boolean isShowAxis) {
		IsShowAxis = isShowAxis;
		setNativeParameter("showAxis", IsShowAxis);
	}

	/**
	 * 设置是否显示模型方位字符
	 * 
	 * @param isShowAxisText
	 */
	public void setShowAxisText(boolean isShowAxisText) {
		IsShowAxisText = isShowAxisText;
	}

	/**
	 * 是否显示包围盒
	 * 
	 * @param isShowBox
	 */
	public void setShowBox(boolean isShowBox) {
		IsShowBox = isShowBox;
		// Sent under the key showModelBox, which setNativeParameters does not repeat.
		setNativeParameter("showModelBox", isShowBox);
	}

	/**
	 * 设置裁剪面处是否显示被剖开的边线
	 * 
	 * @param isShowClipEdge
	 */
	public void setShowClipEdge(boolean isShowClipEdge) {
		IsShowClipEdge = isShowClipEdge;
	}

	/**
	 * 设置是否显示裁减平面
	 * 
	 * @param isShowClipPlane
	 */
	public void setShowClipPlane(boolean isShowClipPlane) {
		IsShowClipPlane = isShowClipPlane;
	}

	/**
	 * 是否显示FPS
	 * 
	 */
	public void setShowFPS(boolean isShowFPS) {
		IsShowFPS = isShowFPS;
		setNativeParameter("showFPS", IsShowFPS);
	}

	/**
	 * 是否显示网格
	 * 
	 * @param isShowGrid
	 */
	public void setShowGrid(boolean isShowGrid) {
		this.IsShowGrid = isShowGrid;
	}
	
	/**
	 * 设置是否显示模型边线
	 * @param isShowModelEdge
	 */
	public void setShowModelEdge(boolean isShowModelEdge) {
		this.IsShowModelEdge = isShowModelEdge;
		// Sent under showModelEdge; setDefault leaves this flag as it is, so it starts false.
		setNativeParameter("showModelEdge", isShowModelEdge);
	}

	/**
	 * 设置是否显示注释
	 * 
	 * @param isShowNotes
	 */
	public void setShowNotes(boolean isShowNotes) {
		IsShowNotes = isShowNotes;
	}

	/**
	 * 是否显示PMI 标注
	 * 
	 * @param flag 是否显示
	 */
	public void setShowPMI(boolean flag) {
		IsShowPMI = flag;
		setNativeParameter("showPMI", IsShowPMI);
	}

	/**
	 * 是否显示阴影
	 * 
	 * @param isShowShadow
	 */
	public void setShowShadow(boolean isShowShadow) {
		this.IsShowShadow = isShowShadow;
	}

	/**
	 * 是否显示被选中的实体的三角边
	 * 
	 * @param isShowTrilateralEdge
	 */
	public void setShowTrilateralEdge(boolean isShowTrilateralEdge) {
		IsShowTrilateralEdge = isShowTrilateralEdge;
		// Sent under showTriEdge; the companion colour and the only-triangle-edge flag stay
		// Java-side.
		setNativeParameter("showTriEdge", isShowTrilateralEdge);
	}

	/**
	 * 设置是否显示透明
	 * 
	 * @param isShowTransparent
	 */
	public void setShowTransparent(boolean isShowTransparent) {
		IsShowTransparent = isShowTransparent;
		setNativeParameter("showTransparent", isShowTransparent);
	}
	
	public boolean isShowTransparent() {
		return IsShowTransparent;
	}

	// 设置SView
	public void setsView(SView sView) {
		this.view = sView;
	}

	/**
	 * 设置被选中的实体的三角边颜色
	 * 
	 * @param trilateralEdgColor
	 */
	public void setTrilateralEdgColor(SColor trilateralEdgColor) {
		TrilateralEdgColor = trilateralEdgColor;
	}

	/**
	 * 是否使用背景图片
	 * 
	 * @param use
	 */
	public void setUseBackImage(boolean use) {
		UseBackImage = use;
	}

	/**
	 * 设置是否使用盒子模式
	 */
	public void setUseBoxMoving(boolean use) {
		UseBoxMoving = use;
		setNativeParameter("useBoxMoving", UseBoxMoving);
	}

	/**
	 * 多面体近远支持
	 * 
	 * @param useLOD
	 */
	public void setUseLOD(boolean useLOD) {
		IsUseLOD = useLOD;
		setNativeParameter("useLOD", IsUseLOD);
	}

	/**
	 * 设置是否使用VBO顶点缓存
	 * 
	 * @param useVBO
	 */
	public void setUseVBO(boolean useVBO) {
		IsUseVBO = useVBO;
		setNativeParameter("useVBO", IsUseVBO);
	}

	/**
	 * 播放@SAnimate时是否使用摄相机飞行
	 */
	public boolean getUseCameraWhenPlayAnimate() {
		return this.useCameraWhenPlayAnimate;
	}

	/**
	 * 设置播放@SAnimate时是否使用摄相机飞行
	 */
	public void setUseCameraWhenPlayAnimate(boolean val) {
		this.useCameraWhenPlayAnimate = val;
	}
	
	/**
	 * 获取记录软件启动的次数
	 */
	public int getLaunchCount()
	{
		return _LaunchCount;
	}
	
	/**
	 * 设置软件启动次数记录
	 */
	public void setLaunchCount(int nCount)
	{
		_LaunchCount = nCount;
	}

	/**
	 * 获取记录软件当前版本号
	 */
	public int getCurVersionCode()
	{
		return _CurVersionCode;
	}
	
	/**
	 * 设置保存当前软件的版本号
	 */
	public void setCurVersionCode(int nCode)
	{
		_CurVersionCode = nCode;
	}
	
	/**
	 * 获取软件的工作路径
	 * @return
	 */
	public String getAppDefaultWorkPath()
	{
		// After the path is set, whether here or through setAppDefaultWorkPath, FileHelper is not
		// consulted again. Setting it back to null makes the next call recompute it.
		if(appDefaultWorkPath==null)
			appDefaultWorkPath = FileHelper.getAppWorkPath("/examplesoft/Sview/");
		return appDefaultWorkPath;
	}
	
	/**
	 * 获取语音笔记的工作路径
	 */
	public String getAppDefaultVoiceWorkPath()
	{
		if(appDefaultWorkPath==null)
			appDefaultWorkPath = FileHelper.getAppWorkPath("/examplesoft/Sview/");
		// The suffix begins with a slash, so a base ending in a slash gives a doubled separator;
		// for example, "A/" becomes "A//Data/Temp/VoiceNote/".
		return appDefaultWorkPath + "/Data/Temp/VoiceNote/";
	}
	
	/**
	 * 获取动态测量标注的工作路径
	 * @return
	 */
	public String getAppDefaultMeasuresWorkPath()
	{
		if(appDefaultWorkPath==null)
			appDefaultWorkPath = FileHelper.getAppWorkPath("/examplesoft/Sview/");
		// Uses the same lazy base as the voice path and only differs in the appended Measure
		// folder.
		return appDefaultWorkPath + "/Data/Temp/Measure/";
	}
	
	/**
	 * 设置SVIEW工作的路径
	 * @param workPath
	 */
	public void setAppDefaultWorkPath(String workPath)
	{
		// Does not notify the engine; the new path reaches it only through the next
		// setNativeParameters call.
		appDefaultWorkPath = workPath;		
	}
	
	/**
	 * 是否使用CATIA模式
	 * @return
	 */
	public boolean isUseCatiaMode() {
		return IsUseCatiaMode;
	}

	/**
	 * 设置是否使用CATIA模式
	 * @param isUseCatiaMode
	 */
	public void setUseCatiaMode(boolean isUseCatiaMode) {
		IsUseCatiaMode = isUseCatiaMode;
		// Each call, including the one in setDefault, pushes the flag when a view is attached.
		setNativeParameter("useCatiaMode", IsUseCatiaMode);
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		// Screen width and height are pushed on every set but are not part of the
		// setNativeParameters batch.
		setNativeParameter("screenWidth", this.screenWidth);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
		setNativeParameter("screenHeight", this.screenHeight);
	}

	public float getScreenDPI() {
		return screenDPI;
	}

	public void setScreenDPI(float screenDPI) {
		this.screenDPI = screenDPI;
		// The DPI value is sent under the key screenPPI.
		setNativeParameter("screenPPI", this.screenDPI);
	}
	
	public int getEnterExamPractice() {
		return enterExamPractice;
	}

	public void setEnterExamPractice(int enterExamPractice) {
		// Stays Java-side; the gesture listener reads it when a double-tap is released.
		this.enterExamPractice = enterExamPractice;
	}

}
