/*
 * Shows an exploded view of the model, driven by an axis choice from three buttons and a 0 to 100
 * slider. Each button press or slider change stores the value in a field and calls showExplosive,
 * which applies the explosion to the view, records a macro step when recording is on, and
 * refreshes the view. Showing the dialog sets the view perspective and re-applies the stored
 * explosion. Hiding it refreshes the view and brings the command bar back.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.SeekBar;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

public class ExplosiveDialog extends SViewDialog {
    /**
     * 0, 1 and 2 select the xy, yz and zx buttons. Both fields survive hide and show, so reopening
     * the dialog restores the last explosion.
     */
    private int direction=0;
    private int percentage=0;
    private SView sview;
    public ExplosiveDialog(View parentView,SView Sview) {
        super(parentView, R.layout.sview_dialog_explosive);
        sview=Sview;
        initialize();
    }
    @Override
    protected void onHide(){
        closeExplosive();

        SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
    }
    @Override
    protected void onShow() {
        updateView();
        showExplosive();
    }
    private void updateView(){
        sview.setPerspective(6);
    }
    public void closeExplosive(){
        sview.refresh();
    }
    private void recordCloseExplosive(){
        MacrosManager macroManager=sview.getMacrosManager();
        if (macroManager!=null&&macroManager.isRecord()) {
            Macro macro = MacroFactory.createClearSection(sview);
            macroManager.record(macro);
        }
    }
    /**
     * The slider value is doubled before use, for example progress 40 gives 80.0. The same doubled
     * value is recorded, so a macro replay matches what was shown.
     */
    public void showExplosive(){
float per=percentage*2;
        sview.setExplosive(direction,per);
        recordShowExplosive(direction,per);
        sview.refresh();
    }
    /**
     * Records only when a macros manager exists and is recording, so normal use adds nothing to a
     * macro.
     */
    private void recordShowExplosive(int direction,float percentage){
        MacrosManager macroManager=sview.getMacrosManager();
        if(macroManager!=null&&macroManager.isRecord()) {
            Macro macro = MacroFactory.createShowExplosion(sview, direction,percentage);
            macroManager.record(macro);
        }
    }
    protected void initialize() {
        addClickHandle(this.dialog.findViewById(R.id.sview_explosivedialog_xydirection));
        addClickHandle(this.dialog.findViewById(R.id.sview_explosivedialog_yzdirection));
        addClickHandle(this.dialog.findViewById(R.id.sview_explosivedialog_zxdirection));
        final SeekBar posBar = (SeekBar) this.dialog.findViewById(R.id.sview_explosivedialog_seekBar);
        posBar.setMax(100);
        posBar.setProgress(percentage);
        posBar.setOnSeekBarChangeListener(posChanged);
        addClickHandle(this.dialog.findViewById(R.id.sview_voicedialog_close));

        setLayoutState();
    }
    /**
     * Every progress change re-applies the explosion and, while recording, adds one macro step, so
     * one drag can record many steps.
     */
    SeekBar.OnSeekBarChangeListener  posChanged=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean touch) {
            percentage = progress;
            showExplosive();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            percentage = seekBar.getProgress();
            showExplosive();
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            percentage = seekBar.getProgress();
            showExplosive();
        }
    };
    /**
     * A direction press applies the explosion before resetting the perspective. Close only hides
     * the dialog, and onHide does the cleanup.
     */
    @Override
    protected void onClickHandle(View view) {
        int id = view.getId();

        if (id == R.id.sview_explosivedialog_xydirection) {
            direction =0;
            showExplosive();
            updateView();
        }else if (id == R.id.sview_explosivedialog_yzdirection) {
            direction =1;
            showExplosive();
            updateView();
        }else if (id == R.id.sview_explosivedialog_zxdirection) {
            direction =2;
            showExplosive();
            updateView();
        }else if (id == R.id.sview_voicedialog_close) {
            Hide();
        }
        super.onClickHandle(view);
    }

    @Override
    protected void setLayoutState()
    {
        this.dialog.findViewById(R.id.sview_explosivedialog_xydirection).setPressed( direction == 0);
        this.dialog.findViewById(R.id.sview_explosivedialog_yzdirection).setPressed( direction == 1);
        this.dialog.findViewById(R.id.sview_explosivedialog_zxdirection).setPressed( direction == 2);
    }
}
