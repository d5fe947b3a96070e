package ht.sview.macros;

import android.net.Uri;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.macro.ShapeMacro;
import ht.svbase.views.SView;

import java.io.File;

/**
 * @ClassName: MacrosRecorder
 * @Description: 宏实时记录的静态方法调用类
 */
public class MacrosRecorder
{
	/**
	 * 
	 * @Title: restoreMacro
	 * @Description: TODO(记录恢复视图宏)
	 * @param sview
	 */
	public static void restoreMacro(SView sview)
	{
		// Every recorder method follows this pattern: nothing is built or recorded unless the view
		// has a macros manager and it is recording. The view itself must be non-null, because
		// getMacrosManager is called on it directly.
		MacrosManager macrosManager = sview.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = MacroFactory.createRestoreView(sview);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: createAnimationMacro
	 * @Description: TODO(记录播放和暂停动画)
	 * @param sview
	 * @param opera
	 */
	public static void createAnimationMacro(SView sview, String opera)
	{
		MacrosManager macrosManager = sview.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			// The opera string is passed through unchanged. Its accepted values are decided by
			// MacroFactory.createAnimation.
			Macro macros = MacroFactory.createAnimation(sview, opera);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: animationPlaySpeed
	 * @Description: TODO(记录设置播放速度)
	 * @param sView
	 * @param speed
	 */
	public static void animationPlaySpeed(SView sView, float speed)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = MacroFactory.createSetAnimationPlaySpeed(sView,
			        speed);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: animationLoop
	 * @Description: TODO(记录设置播放循环)
	 * @param sView
	 * @param isLoop
	 */
	public static void animationLoop(SView sView, boolean isLoop)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = MacroFactory.createSetAnimationLoop(sView, isLoop);

			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: animationPlayCamera
	 * @Description: TODO(记录设置播放相机设置)
	 * @param sView
	 * @param playCamera
	 */
	public static void animationPlayCamera(SView sView, boolean playCamera)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = MacroFactory.createSetAnimationCamera(sView,
			        playCamera);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: animationSetPlayPercent
	 * @Description: TODO(记录设置播放到特定的位置)
	 * @param sView
	 * @param percent
	 */
	public static void animationSetPlayPercent(SView sView, int percent)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = MacroFactory
			        .createSetAnimationPercent(sView, percent);

			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: showSection
	 * @Description: TODO(记录添加，修改剖切面，或移动剖切面)
	 * @param sView
	 * @param direction
	 * @param percentage
	 * @param isShowClipPlane
	 * @param isShowCutPlane
	 */
	public static void showSection(SView sView, int direction,
	        float percentage, boolean isShowClipPlane, boolean isShowCutPlane)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{

			// The section state is recorded exactly as passed. The direction, percentage and both
			// plane flags are stored together, so each call captures the full section setting.
			Macro macros = MacroFactory.createShowSection(sView, direction,
			        percentage, isShowClipPlane, isShowCutPlane);

			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: HideSelectShape
	 * @Description: TODO(记录设置图形显示状态)
	 * @param sView
	 * @param id
	 * @param state
	 */
	public static void HideSelectShape(SView sView, int id, final boolean state)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			// The state argument is passed as the visibility value for shape id.
			Macro macros = ShapeMacro.createSetShapeVisible(sView, id, state);

			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: unSelectAllShape
	 * @Description: TODO(记录清空选择器)
	 * @param sView
	 */
	public static void unSelectAllShape(SView sView)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = ShapeMacro.createClearSelector(sView);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: selectShape
	 * @Description: TODO(记录选中图形)
	 * @param sView
	 * @param id
	 */
	public static void selectShape(SView sView, int id)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			Macro macros = ShapeMacro.createSelectedShape(sView, id);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: unSelectShape
	 * @Description: TODO(记录取消选中图形)
	 * @param sView
	 * @param id
	 */
	public static void unSelectShape(SView sView, int id)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{

			Macro macros = ShapeMacro.createUnSelectedShape(sView, id);
			macrosManager.record(macros);

		}
	}

	/**
	 * 
	 * @Title: hideShowExchange
	 * @Description: TODO(记录隐藏，显示构件切换)
	 * @param sView
	 */
	public static void hideShowExchange(SView sView)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			// On replay, MenuMacro inverts the visibility of every model node. Recording it twice
			// therefore restores the original state.
			Macro macros = MenuMacro.createHideShowExchange(sView);
			macrosManager.record(macros);
		}
	}

	/**
	 * 
	 * @Title: OpenFile
	 * @Description: TODO(记录文件打开宏)
	 * @param sView
	 * @param uri
	 */
	public static void OpenFile(SView sView, Uri uri)
	{
		MacrosManager macrosManager = sView.getMacrosManager();
		if (macrosManager != null && macrosManager.isRecord())
		{
			// Only the last segment of the uri path is kept, because FileMacro.create stores
			// file.getName(). Whatever create returns, including null for a directory path, is
			// passed to record.
			Macro macros = FileMacro.create(sView, new File(uri.getPath()));
			macrosManager.record(macros);
		}
	}
}
