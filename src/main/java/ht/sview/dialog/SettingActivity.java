/*
 * Settings screen that edits the rendering and interaction options of the SView owned by the
 * current SViewActivity. All toggle buttons report to checkListener and all spinners to
 * spinnerListener; each listener dispatches on the widget id, writes the matching SViewParameters
 * value and refreshes the view. setLayoutState copies the parameters back into the widgets and
 * raises isSetLayoutState so checkListener ignores those programmatic changes. Background choices
 * (color or picture) are kept in the default SharedPreferences and chosen through separate
 * activities whose results go to the main activity. The configuration is saved when the screen
 * closes through finishActivity.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.draritec.conference.ui.action.activity.SettingColorActivity;

import ht.svbase.macro.MacroFactory;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SettingActivity extends Activity {
	/**
	 * Default shared preferences, assigned in initialize after the listeners are attached; they
	 * hold bgtype, isModelView, bg_pic and the saved color components.
	 */
	SharedPreferences pref;
	Spinner bgTypeSpinner;
	/**
	 * Static, so the picture thumbnail can be reached without an instance; each run of initialize
	 * overwrites it with that activity's view.
	 */
	public static ImageView selPicImg;
	View selColorV,selPicV,parent;
	/**
	 * True while setLayoutState pushes parameter values into the widgets; checkListener does
	 * nothing while it is set, so syncing neither writes values back nor refreshes the view.
	 */
	private boolean isSetLayoutState = false;
	
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			SViewParameters parameters = sview.getConfigure()
					.getParameters();
			if(!isSetLayoutState){
				boolean value = v.isChecked();
				// Read before any change so the PMI branch can re-apply and record the same draw
				// mode after flipping the PMI flag.
				int currentDrawMode = sview.getDrawMode();
				int viewId = v.getId();
				if (viewId == R.id.useHighPerformanceCheckBox) {
					parameters.setHighPerformanceView(value);
				} else if (viewId == R.id.showAxisCheckBox) {
					parameters.setShowAxis(value);
				} else if (viewId == R.id.showFPSCheckBox) {
					parameters.setShowFPS(value);
				} else if (viewId == R.id.vboCheckBox) {
					parameters.setUseVBO(value);
				} else if (viewId == R.id.lodCheckBox) {
					parameters.setUseLOD(value);
				} else if (viewId == R.id.showPMICheckBox) {
					// Flips the stored flag instead of reading isChecked, then re-applies the
					// unchanged draw mode and, while recording, records it as a display-mode macro
					// tagged PMI.
					parameters.setShowPMI(!parameters.isShowPMI());
					sview.setDrawMode(currentDrawMode);
					createDrawModeMacro(currentDrawMode,
							"PMI");
				} else if (viewId == R.id.fixTextSizeCheckBox) {
					parameters.setPMIFixSize(value);
				} else if (viewId == R.id.fixTextFrontCheckBox) {
					parameters.setPMIFrontDisplay(value);
				} else if (viewId == R.id.useMovingBoxCheckBox) {
					parameters.setUseBoxMoving(value);
				} else if (viewId == R.id.mulSelectCheckBox) {
					// Also flips the stored value rather than copying the button state.
					parameters.setMulSelect(!parameters.isMulSelect());
				} else if (viewId == R.id.modelviewCheckBox) {
					parameters.setModelView(value);
					// Persisted so initialize can restore the button before setLayoutState runs;
					// SetDefault removes this key.
					pref.edit().putBoolean("isModelView", value).commit();
				} else if (viewId == R.id.conRotateCheckBox) {
					parameters.setConRotate(value);
				}else if (viewId == R.id.cbUseCameraWhenPlayAnimate) {
					parameters.setUseCameraWhenPlayAnimate(value);
				}else if(viewId == R.id.cbUseCatiaMode){
					parameters.setUseCatiaMode(value);
				}else if(viewId == R.id.showPreviewCheckBox){
					// Kept on the configuration object itself, not in SViewParameters.
					sview.getConfigure().IsShowPreview = value;
				}
				// Runs for every registered toggle, including an id that matches no branch above.
				sview.refresh();
			}
		}
	};
	SView sview;
	SViewActivity sViewActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view being configured belongs to the main activity registered with SApplication;
		// this screen holds no SView of its own.
		sViewActivity = SApplication.getCurrent().getSViewActivity();
		sview = sViewActivity.getSView();
		setContentView(R.layout.sview_dialog_settingnew);
		initialize();
		
	}
	
	/**
	 * Resets the configuration after confirmation. High-performance view is forced off on top of
	 * the defaults, which are sent to the open view, then the widgets are re-synced under the guard.
	 */
	public void SetDefault(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				  .setTitle(R.string.recoveryconfiguration)
				  .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	sview.getConfigure().setDefault();
				    	sview.getConfigure().getParameters().setHighPerformanceView(false);
				    	// Without this removal, initialize would restore the old model-view state
				    	// from preferences the next time the screen opens.
				    	pref.edit().remove("isModelView").commit();
				    	sview.getConfigure().getParameters().setNativeParameters();
				    	sview.refresh();
				    	setLayoutState();
				    }  
				   })
				  .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int whichButton) {   
				    }   
				  });
		builder.show();
	}
	
	/**
	 * 恢复背景相关
	 * @param bgTypeSpinner
	 */
	public void restoreBackground(Spinner bgTypeSpinner) {
		// Position 0 is the color entry. Once the saved components are removed below,
		// spinnerListener finds the -9999 sentinel and leaves these colors in place.
		bgTypeSpinner.setSelection(0);
		sview.setBackgroundUseImage(false);
		// Slots 0 and 1 take RGBA components in the 0..1 range.
		sview.setBackgroundColor(0, 0.25f, 0.63f, 1.0f, 1.0f);
		sview.setBackgroundColor(1, 0.88f, 0.96f, 1.0f, 1.0f);
		// A local lookup of the same default preferences, shadowing the field.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.edit().remove("color_red1").remove("color_red2").remove("color_green1").remove("color_green2").remove("color_blue1")
			.remove("color_blue2").commit();
		// Dropping bg_pic and bg_showtype as well leaves no stored picture to restore.
		pref.edit().remove("bg_pic").remove("bg_showtype").commit();
	}
	
	/**
	 * Entry positions are passed directly as the remove mode, so the order here defines the mode
	 * numbers: 0 for the first entry, 1 for the second.
	 */
	List<String> removeModeList = Arrays.asList(new String[]{"模型","屏幕"});
	/**
	 * A position maps to a size through get, and setLayoutState maps back through indexOf; for
	 * example, position 3 gives size 6 and size 6 gives position 3. A stored size that is not in
	 * this list has no entry, and indexOf returns -1.
	 */
	List<Integer> removeSizeList = Arrays.asList(new Integer[]{0,2,4,6,8,10,12,14,16,18,20,30,40,50});
	
	
	
	/**
	 * Shared by every spinner and dispatched on the spinner id. It has no isSetLayoutState guard,
	 * so selections made by setLayoutState also arrive here and write back the value they were
	 * read from.
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			SViewParameters parameters = sview.getConfigure().getParameters();
			int viewId = parent.getId();
			if(viewId == R.id.removeSizeSpinner){
				parameters.setRemoveSize(removeSizeList.get(position));
			}else if(viewId == R.id.removeModeSpinner){
				parameters.setRemoveMode(position);
			}else if(viewId == R.id.id_bgtypeSpinner){
				if(position == 0){
					// Records the choice even when no saved colors exist.
					pref.edit().putString("bgtype", "color").commit();
					
					// -9999 marks a missing component, and the colors are applied only when all
					// six are saved. Components are 0..255 and are scaled; for example, r1=255,
					// g1=128, b1=0 gives 1.0, 0.502, 0.0 for slot 0.
					int r1 = pref.getInt("color_red1", -9999);
					int r2 = pref.getInt("color_red2", -9999);
					int g1 = pref.getInt("color_green1", -9999);
					int g2 = pref.getInt("color_green2", -9999);
					int b1 = pref.getInt("color_blue1", -9999);
					int b2 = pref.getInt("color_blue2", -9999);
					if(r1 != -9999 && r2 != -9999 && 
							g1 != -9999 && g2 != -9999 && 
							b1 != -9999 && b2 != -9999 ){
						sview.setBackgroundUseImage(false);
						sview.setBackgroundColor(0, r1/255.0f, g1/255.0f, b1/255.0f, 1);
						sview.setBackgroundColor(1, r2/255.0f, g2/255.0f, b2/255.0f, 1);
					}
					
				}else if(position == 1){
					pref.edit().putString("bgtype", "pic").commit();
					// The image is applied only if the saved path names an existing file;
					// otherwise the current background stays.
					String picpath = pref.getString("bg_pic", "");
					if(new File(picpath).exists()){
						sview.setBackgroundImage(picpath, 0);
						sview.setBackgroundUseImage(true);
					}

				}
			}else if(viewId == R.id.renderSetSpinner){
				// Position 2 is stored as lighting mode 200; see getRenderSetting.
				parameters.setLightingMode(getRenderSetting(position));
			}
			else if(viewId == R.id.id_measureunitSpinner){
				// The position is used as the unit style number.
				parameters.setMeasureUnitStyle(position);
			}
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	protected void initialize() {
		// Tapping this area closes the screen through finishActivity, which saves the
		// configuration first.
		findViewById(R.id.relativeLayout1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finishActivity();
			}
		});
		
		findViewById(R.id.id_default).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetDefault();
					}
				});
		
		((ToggleButton) this.findViewById(R.id.conRotateCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.cbUseCameraWhenPlayAnimate)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.lodCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.vboCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.useHighPerformanceCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.showAxisCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.showFPSCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.useMovingBoxCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.showPreviewCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.cbUseCatiaMode)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.modelviewCheckBox)).setOnCheckedChangeListener(checkListener);
		
		// Remove mode and remove size take their entries from the lists above, and each listener
		// is attached after its adapter is set.
		Spinner removeModeSpinner = (Spinner) this.findViewById(R.id.removeModeSpinner);
		ArrayAdapter<String> removeModeSpinnerAdapter = new ArrayAdapter<String>(this,R.layout.svbase_dialog_setting_simple_list_item,removeModeList); 
		removeModeSpinner.setAdapter(removeModeSpinnerAdapter);
		
		removeModeSpinner.setOnItemSelectedListener(spinnerListener);
		
		Spinner removeSizeSpinner = (Spinner) this.findViewById(R.id.removeSizeSpinner);
		ArrayAdapter<Integer> removeSizeAdapter = new ArrayAdapter<Integer>(this,R.layout.svbase_dialog_setting_simple_list_item,removeSizeList); 
		removeSizeSpinner.setAdapter(removeSizeAdapter);
		
		((Spinner) this.findViewById(R.id.removeSizeSpinner)).setOnItemSelectedListener(spinnerListener);
		((Spinner) this.findViewById(R.id.renderSetSpinner)).setOnItemSelectedListener(spinnerListener);
		((Spinner) this.findViewById(R.id.id_measureunitSpinner)).setOnItemSelectedListener(spinnerListener);
		((ToggleButton) this.findViewById(R.id.showPropertyCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.mulSelectCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.showPMICheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.fixTextSizeCheckBox)).setOnCheckedChangeListener(checkListener);
		((ToggleButton) this.findViewById(R.id.fixTextFrontCheckBox)).setOnCheckedChangeListener(checkListener);
		// 退到帮助界面，时用的弹出框都在这里。
		findViewById(R.id.id_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sViewActivity.getTitleBar().showHelp();
			}
		});
		
		findViewById(R.id.id_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sViewActivity.getTitleBar().showFeedback();
			}
		});
		
		findViewById(R.id.id_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sViewActivity.getTitleBar().showAbout();
			}
		});
		
		bgTypeSpinner = (Spinner)findViewById(R.id.id_bgtypeSpinner);
		bgTypeSpinner.setOnItemSelectedListener(spinnerListener);
		// Both pickers are started from the main activity, so results with request codes 999 and
		// 1000 are delivered there, not here. bgPosition carries the current background spinner
		// position.
		final Intent colorIntent = new Intent(this, SettingColorActivity.class);
		selColorV = findViewById(R.id.id_selColor);
		selColorV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorIntent.putExtra("bgPosition", bgTypeSpinner.getSelectedItemPosition());
				sViewActivity.startActivityForResult(colorIntent, 999);
			}
		});
		
		final Intent picIntent = new Intent(this, NewSettingPictureActivity.class);
		selPicV = findViewById(R.id.id_selPic);
		selPicImg = (ImageView)findViewById(R.id.id_bgImg);
		selPicV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picIntent.putExtra("bgPosition", bgTypeSpinner.getSelectedItemPosition());
				sViewActivity.startActivityForResult(picIntent, 1000);
				// Background image use is switched on as soon as the picker opens, before any
				// result comes back.
				sview.getConfigure().getParameters().setUseBackImage(true);
			}
		});
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Only a stored value of color or pic moves the spinner; any other value leaves the
		// layout's default selection.
		if(pref.contains("bgtype")){
			if("color".equals(pref.getString("bgtype", "color"))){
				bgTypeSpinner.setSelection(0);
			}else if("pic".equals(pref.getString("bgtype", "pic"))){
				bgTypeSpinner.setSelection(1);
			}
		}
		
		// Called before setLayoutState with the guard off. If the saved value differs from the
		// button, checkListener fires and copies it into the parameters, so the sync below shows
		// the same state.
		if(pref.contains("isModelView")){
			((ToggleButton)this.findViewById(R.id.modelviewCheckBox)).setChecked(pref.getBoolean("isModelView", false));
		}
		
		// Runs last so every synced widget reflects the parameters.
		setLayoutState();
	}
	/**
	 * Saves the configuration before closing; the close area calls this.
	 */
	public void finishActivity(){
		sview.getConfigure().save();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-syncs the widgets from the parameters under the guard.
		setLayoutState();
		System.out.println("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Copies the parameters and IsShowPreview into the widgets. Spinner positions are derived:
	 * remove size through indexOf in removeSizeList and lighting through getRenderSettingPos.
	 */
	protected void setLayoutState() {
		SViewParameters parameters = sview.getConfigure().getParameters();
		isSetLayoutState = true;
		((ToggleButton) this.findViewById(R.id.lodCheckBox)).setChecked(parameters.isUseLOD());
		((ToggleButton) this.findViewById(R.id.vboCheckBox)).setChecked(parameters.isUseVBO());
		((ToggleButton) this.findViewById(R.id.showAxisCheckBox)).setChecked(parameters.isShowAxis());
		((ToggleButton) this.findViewById(R.id.showFPSCheckBox)).setChecked(parameters.isShowFPS());
		((ToggleButton) this.findViewById(R.id.showPMICheckBox)).setChecked(parameters.isShowPMI());
		((ToggleButton) this.findViewById(R.id.useMovingBoxCheckBox)).setChecked(parameters.isUseBoxMoving());
		((ToggleButton) this.findViewById(R.id.fixTextSizeCheckBox)).setChecked(parameters.isPMIFixSize());
		((ToggleButton) this.findViewById(R.id.fixTextFrontCheckBox)).setChecked(parameters.isPMIFrontDisplay());
		
		((Spinner) this.findViewById(R.id.removeModeSpinner)).setSelection(parameters.getRemoveMode(), true);
		((Spinner) this.findViewById(R.id.removeSizeSpinner)).setSelection(removeSizeList.indexOf(parameters.getRemoveSize()), true);
		
		((ToggleButton) this.findViewById(R.id.showPreviewCheckBox)).setChecked(sview.getConfigure().IsShowPreview);
		((ToggleButton) this.findViewById(R.id.mulSelectCheckBox)).setChecked(parameters.isMulSelect());
		((ToggleButton) this.findViewById(R.id.modelviewCheckBox)).setChecked(parameters.isModelview());
		((ToggleButton) this.findViewById(R.id.conRotateCheckBox)).setChecked(parameters.isConRotate());
		((ToggleButton) this.findViewById(R.id.cbUseCameraWhenPlayAnimate)).setChecked(parameters.getUseCameraWhenPlayAnimate());
		((ToggleButton) this.findViewById(R.id.useHighPerformanceCheckBox)).setChecked(parameters.isHighPerformanceView());
		((ToggleButton) this.findViewById(R.id.cbUseCatiaMode)).setChecked(parameters.isUseCatiaMode());
		((Spinner) this.findViewById(R.id.renderSetSpinner)).setSelection(getRenderSettingPos(), true);
		((Spinner) this.findViewById(R.id.id_measureunitSpinner)).setSelection(parameters.getMeasureUnitStyle(), true);
		// Cleared so that user changes reach checkListener again.
		isSetLayoutState = false;
	}

	/**
	 * Records only while the macro manager is recording; otherwise the draw mode is applied
	 * without being logged.
	 */
	private void createDrawModeMacro(int drawMode, String appendMode) {
		if (sview.getMacrosManager().isRecord()) {
			sview.getMacrosManager().record(MacroFactory.createDisplayMode(sview, drawMode, appendMode));
		}
	}
	
	
	/**
	 * Maps spinner positions to lighting modes: 0 and 1 pass through and 2 becomes 200.
	 * getRenderSettingPos is its inverse, so the two must change together.
	 */
	public int getRenderSetting(int position) {
		int renderMode = position;
		if(position == 2)
			renderMode = 200;
		return renderMode;
	}
	/**
	 * Inverse of getRenderSetting: mode 200 gives position 2, and any other mode is used as the
	 * position unchanged.
	 */
	public int getRenderSettingPos() {
		SViewParameters parameters = sview.getConfigure().getParameters();
		
		int pos = parameters.getLightingMode();
		if(pos == 200) 
			pos = 2;
		return pos;
	}
	
	
}
