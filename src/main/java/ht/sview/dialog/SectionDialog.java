/*
 * Cuts the model in an SView with a clip plane chosen by axis buttons, a flip toggle, a
 * plane-visibility toggle and a 0–100 position slider. Every control changes direction, reversal,
 * showsectionplane or percentage and then calls showSection. showSection applies the clip plane
 * from those fields, records the same call through MacrosRecorder and refreshes the view. onShow
 * resets the slider to 50 and hides the plane before the first section is applied. onHide clears
 * the clip plane, records the clear when macros are being recorded, and shows the command bar
 * again.
 */
package ht.sview.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;

public class SectionDialog extends SViewDialog 
{
	private SViewParameters parameters;
	private int sectionLayoutWidth;
	// 3 = XY plane, 1 = YZ plane, 2 = ZX plane
	private int direction = 3;
	/**
	 * Slider position from 0 to 100, passed unchanged to setClipPlane as the plane's position.
	 */
	private int percentage = 50;
	private SView sview;
	final int INITPERCENT = 50; 
	/**
	 * Value showsectionplane is reset to each time the dialog is shown.
	 */
	final Boolean SHOWSECTIONPLANE = false;
	HorizontalScrollView myHorizontalScrollview;
	
	private boolean reversal = false;
	private boolean showsectionplane =false; 
	
	private SeekBar posBar = null;
	
	public SectionDialog(View parent, SView sview) 
	{
		super(parent,  R.layout.sview_dialog_section);
		
		this.sview = sview;
		this.initialize();
	}
	
	protected void initialize() 
	{
		myHorizontalScrollview = (HorizontalScrollView)dialog.findViewById(R.id.myhorizontalscrollview);
		LinearLayout sectionLayout = (LinearLayout)dialog.findViewById(R.id.sview_sectiondialog_layout);
		sectionLayoutWidth = UIHelper.getGroupWidth(sectionLayout);
		// On non-pad devices the scroll view is sized to the controls' measured width plus 15 on
		// each side; on a pad the layout keeps its own width.
		if (!UIHelper.isPad()) {
			UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, 
					sectionLayoutWidth + 15 * 2, 0);
		}
		
		// The plane-visibility toggle writes its flag into this configuration, and showSection
		// reads it back from there when building the clip plane.
		parameters = sview.getConfigure().getParameters();
		
		this.addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_xysection));
		this.addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_yzsection));
		this.addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_zxsection));	
		
		this.addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_sectionreversal));
		this.addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_showsectionplane));

		posBar = (SeekBar)dialog.findViewById(R.id.sview_sectiondialog_seekBar);	
		percentage = INITPERCENT ;
		posBar.setMax(100);
		// Progress is set before the listener is attached, so initialization applies no clip
		// plane.
		posBar.setProgress(percentage);
		posBar.setOnSeekBarChangeListener(posChanged);
		posBar.setOnTouchListener(new View.OnTouchListener()
        {
             @Override
             public boolean onTouch(View view, MotionEvent event)
             {
                  // Stops the enclosing scroll view from taking over a sideways drag on the
                  // slider; returning false leaves the SeekBar to handle the touch itself.
                  view.getParent().requestDisallowInterceptTouchEvent(true);
                  return false;
             }
        });
		
		this.addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
		
		setLayoutState( );
	}
	
	@Override
	protected void onClickHandle(View view) 
	{		
		int id = view.getId();
		if (id == R.id.sview_sectiondialog_xysection)
		{	
			// An axis change also runs updateView after the new plane is applied, which the two
			// toggles do not.
			this.direction = 3;		
			this.showSection();	
			updateView();			
		}
		else if (id == R.id.sview_sectiondialog_yzsection)
		{	
			this.direction = 1;
			this.showSection();	
			updateView();
		}
		else if (id == R.id.sview_sectiondialog_zxsection)
		{
			this.direction = 2;
			this.showSection();	
			updateView();
		}	
		else if (id == R.id.sview_sectiondialog_sectionreversal)
		{		
			// Only the sign sent to setClipPlane changes; direction keeps its positive code, so
			// the chosen axis survives the flip.
			reversal = !reversal;		
			this.showSection();	
		}
		else if (id == R.id.sview_sectiondialog_showsectionplane)
		{		
			showsectionplane =  !showsectionplane;
			// The clip plane is reapplied, so the plane shows or hides at once.
			this.parameters.setShowSection(showsectionplane);
			this.showSection();
		}
		else if (id == R.id.sview_voicedialog_close)
		{			
			Hide();
		}	
			
		super.onClickHandle(view);
	}
	
	@Override
	protected void onHide() 
	{		
		this.closeSection();		
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();	
	}
		
	@Override
	protected void onShow() 
	{		
		// Each opening starts at the middle position with the plane hidden, whatever the last
		// session left behind.
		percentage = INITPERCENT ;
		posBar.setProgress(percentage);
		
		showsectionplane = SHOWSECTIONPLANE;
		this.parameters.setShowSection(showsectionplane);
	
		updateView();		
		
		this.showSection();	
			
	}
	
	/**
	 * Marks as pressed the axis button that matches direction and each toggle that is on;
	 * initialize calls this last, once all handlers are attached.
	 */
	@Override
	protected void setLayoutState() 
	{
		(this.dialog.findViewById(R.id.sview_sectiondialog_xysection)).setPressed(this.direction == 3);
		(this.dialog.findViewById(R.id.sview_sectiondialog_yzsection)).setPressed(this.direction == 1);
		(this.dialog.findViewById(R.id.sview_sectiondialog_zxsection)).setPressed(this.direction == 2);
		(this.dialog.findViewById(R.id.sview_sectiondialog_sectionreversal)).setPressed(this.reversal == true);	
		(this.dialog.findViewById(R.id.sview_sectiondialog_showsectionplane)).setPressed(this.showsectionplane == true);	
		
		if (!UIHelper.isPad()) {
			UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, 
					sectionLayoutWidth + 15 * 2, 0);
		}
	}
	
	/**
	 * Clears the clip plane, records a clear-section macro if recording is on, then redraws.
	 */
	public void closeSection() 
	{
		sview.clearClipPlane();
		
		recordCloseSection();
		
		this.sview.refresh();	
	}
	
	private void recordCloseSection() {
		MacrosManager macrosManager = this.sview.getMacrosManager();
		// With no manager or with recording off, nothing is recorded, but the plane is still
		// cleared by the caller.
		if (null == macrosManager) {
			return;
		}
		if (!macrosManager.isRecord()) {
			return;
		}
		Macro macro = MacroFactory.createClearSection(sview);
		macrosManager.record(macro);
	}
	
	public void showSection()
	{
		SViewParameters parameter = sview.getConfigure().getParameters();
		// The cut-plane flag passed on is always false here; only parameter.showSection() varies
		// between calls.
		boolean isShowCutPlane = false;
		// A negated direction flips the clip plane
		if (this.reversal)
		{
			// With reversal on, the YZ code 1 and the slider at 50, this sends setClipPlane(-1,
			// 50, ...).
			sview.setClipPlane( -this.direction, this.percentage, parameter.showSection(), isShowCutPlane);
			// The macro receives exactly the arguments just applied to the view.
			MacrosRecorder.showSection(sview, -direction, percentage, 
					parameter.showSection(), isShowCutPlane);
		}
		else
		{
			sview.setClipPlane( this.direction, this.percentage, parameter.showSection(),isShowCutPlane);
			MacrosRecorder.showSection(sview, direction, percentage, 
					parameter.showSection(), isShowCutPlane);
		}
		
		this.sview.refresh();
		
	}
	
	SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			// Each step of a drag reapplies the plane, records a macro and refreshes, so a single
			// drag records many calls.
			percentage = progress;
			showSection();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			percentage = seekBar.getProgress();
			showSection();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			percentage = seekBar.getProgress();
			showSection();
		}	
		
	};
	
	private void updateView()
	{
		// Applies perspective code 6 and then MacrosRecorder.restoreMacro; runs on show and on
		// each axis change.
		sview.setPerspective(6);
		MacrosRecorder.restoreMacro(sview);
	}

	
}
