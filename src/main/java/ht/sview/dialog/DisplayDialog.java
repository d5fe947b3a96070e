/*
 * Lets the user act on the models currently picked in the 3D view: hide them, flip the visibility
 * of the whole model tree, make them transparent, set their alpha or colour, and switch the view's
 * gesture mode. Every click goes through handleClick, which first sets the gesture mode shared in
 * the view's parameters and then runs the action. Actions that change selected models end by
 * clearing the selector, firing a select event and refreshing the view, so listeners and the
 * screen match the new state. A selector listener watches select events while the dialog is shown
 * and, in restore mode, restores the picked model.
 */
package ht.sview.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.R;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.util.ColorPickerView;

public class DisplayDialog  extends SViewDialog
{
    private SView sView;
    private Selector selector;

    /**
     * The view must already be set before initialize runs, because initialize takes the selector
     * from it and registers the listener.
     */
    public DisplayDialog(View parentView, SView sview)
    {
        super(parentView, R.layout.sview_dialog_display);
        sView = sview;
        ctx = dialog.getContext();
        initialize();
    }
    Context ctx;
    /**
     * The transparency-alpha button gets a click handler but is then set to GONE, so it stays
     * hidden unless another caller shows it. setLayoutState runs last so the mode buttons show the
     * gesture mode the view already holds.
     */
    protected void initialize()
    {
        this.addClickHandle( dialog.findViewById(R.id.sview_displaydialog_hideself) );
        this.addClickHandle( dialog.findViewById(R.id.sview_displaydialog_showexchange) );
        this.addClickHandle( dialog.findViewById(R.id.sview_displaydialog_istransparent) );
        this.addClickHandle( dialog.findViewById(R.id.sview_displaydialog_setTransparentAlpha) );
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_selFitCenter));
        this.addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selmove));
        this.addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selrestore));
        selector = sView.getSelector();
        selector.addOnListener(selectorListener);
        dialog.findViewById(R.id.sview_displaydialog_setTransparentAlpha).setVisibility(View.GONE);
        this.addClickHandle(dialog.findViewById(R.id.sview_displaydialog_modelcolor));
        setLayoutState();
    }

    /**
     * Runs handleClick before the base handler, so by the time the base class reacts, the gesture
     * mode and the action have already been applied.
     */
    @Override
    protected void onClickHandle(View view)
    {
        handleClick(view);
        super.onClickHandle(view);
    }
    // Gesture modes: 0 normal, 1 select-move, 2 select-restore, 7 select-fit-center
    void handleClick(View view)
    {
        SViewParameters parameter = sView.getConfigure().getParameters();
        int id = view.getId();
        if (id == R.id.sview_displaydialog_selFitCenter)
        {
            if(parameter.getGestureMode() != 7)
                parameter.setGestureMode(7);
            else
                parameter.setGestureMode(0);
        }
        else if (id==R.id.sview_displaydialog_hideself){
            parameter.setGestureMode(0);
            hideHandle();
        }
        else if (id == R.id.sview_displaydialog_showexchange){
            parameter.setGestureMode(0);
            showExchange();
        }
        else if (id == R.id.sview_displaydialog_istransparent){
            parameter.setGestureMode(0);
            transparentHandle();
        }
        else if (id == R.id.sview_displaydialog_setTransparentAlpha){
            parameter.setGestureMode(0);
            setTransparentAlpha();
        }
        else if (id == R.id.sview_explosivedialog_selmove)
        {
            if (parameter.getGestureMode() != 1)
                parameter.setGestureMode(1);
            else
                parameter.setGestureMode(0);
        }
        else if(id == R.id.sview_explosivedialog_selrestore)
        {
            if(parameter.getGestureMode() != 2 )
                parameter.setGestureMode(2);
            else
                parameter.setGestureMode(0);
        }
        else if (id == R.id.sview_displaydialog_modelcolor){
            parameter.setGestureMode(0);
            setModelColor();
        }
        Log.Info( "gestureMode="+parameter.getGestureMode());
    }

    /**
     * The last colour reported by the picker, each channel 0 to 255. The fields start at 0 and
     * keep their values across popups, so pressing OK without touching the picker reuses the
     * previous colour.
     */
    int r, g, b;
    /**
     * Opens a bottom popup with a colour picker. OK applies the colour to every selected model as
     * its initial colour, then clears the selection and closes the popup. Shapes that are not
     * models are skipped.
     */
    private void setModelColor()
    {
        View coView = LayoutInflater.from(this.dialog.getContext()).inflate(R.layout.sview_color_pop, null);
        final PopupWindow pop = new PopupWindow(coView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touching
        // outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        ColorPickerView colorPicker = (ColorPickerView) coView.findViewById(R.id.cpv);
        colorPicker.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
            @Override
            public void colorChanged(int r_, int b_, int g_) {
                r = r_;
                g = g_;
                b = b_;
            }
        });
        Button btn = (Button) coView.findViewById(R.id.id_btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SModel curModel;
                for (SShape shape : selector.getShapes()
                ) {
                    if (shape instanceof SModel) {
                        curModel = ((SModel) shape);
                        if (curModel != null) {
                            // Channels are scaled from 0 to 255 down to 0 to 1 with full opacity,
                            // for example r=255, g=128, b=0 gives (1.0, about 0.502, 0.0, 1.0).
                            SColor color = new SColor(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
                            curModel.setInitColor(color);
                        }
                    }
                }
                selector.clear();
                selector.fireSelectEvent();
                sView.refresh();
                pop.dismiss();
            }
        });
        pop.showAtLocation(sView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Only reads the parameters and discards them, so hiding the dialog leaves the gesture mode as
     * it was.
     */
    @Override
    protected void onHide()
    {
        sView.getConfigure().getParameters();
    }
    @Override
    protected void setLayoutState()
    {
        SViewParameters parameter = sView.getConfigure().getParameters();
        dialog.findViewById(R.id.sview_displaydialog_selFitCenter).setPressed(parameter.getGestureMode() == 7);
        dialog.findViewById(R.id.sview_explosivedialog_selmove).setPressed(parameter.getGestureMode() == 1);
        dialog.findViewById(R.id.sview_explosivedialog_selrestore).setPressed(parameter.getGestureMode() == 2);
    }
    private void hideHandle() {
        onHideSelectModel();
    }
    /**
     * Acts only while the dialog is shown, so select events that fire while it is hidden do not
     * restore models.
     */
    Selector.onListener selectorListener = new Selector.onListener(){
        @Override
        public void onHandle(Object sender, int msgID ) {
            if( isShow() )
            {
                restoreModel();
                super.onHandle(sender,msgID);
            }
        }
    };
    /**
     * Hides each selected model without affecting its children (the trailing false flags) and
     * records a macro step for each one, so a replay hides the same models by ID.
     */
    public void onHideSelectModel()
    {
        SModel curModel;
        for (SShape shape :  selector.getShapes() ){
            if (shape instanceof SModel ){
                curModel = ((SModel) shape);
                if ( curModel != null)
                {
                    sView.setModelVisible( curModel , false, false);
                    MacrosRecorder.HideSelectShape(sView, curModel.getID(), false);
                }
            }
        }
        selector.clear();
        selector.fireSelectEvent();
        sView.refresh();
    }
    /**
     * Works only in gesture mode 2 and only on the single shape returned by getShape. A null shape
     * fails the instanceof test, so events fired right after the selector is cleared do nothing.
     */
    private void restoreModel()
    {
        SViewParameters curParams = sView.getConfigure().getParameters();
        if (curParams.getGestureMode() == 2)
        {
            if(selector.getShape() instanceof SModel)
            {
                SModel curModel = ((SModel) selector.getShape());
                if ( curModel != null)
                {
                    sView.restoreModel(curModel);
                    sView.refresh();
                }
            }
        }
    }

    /**
     * Needs exactly one selected shape, otherwise it shows a toast. The slider shows transparency
     * as a percent: progress p gives alpha (100 - p) / 100, for example 30 gives 0.7. The alpha is
     * applied to every selected shape of any type, not only to models.
     */
    private void setTransparentAlpha(){
        if( selector.getShapes().size()!= 1 )
        {
            Toast.makeText(getContext(), R.string.selectonemodel, Toast.LENGTH_SHORT).show();
        }
        else
        {
            SeekBarDialog dialog=new SeekBarDialog(sView.getContext(),ctx.getString(R.string.settransparency), 600, 400, view->{
                SeekBarDialog sbDialog=(SeekBarDialog) view.getTag();
                SColor color;
                float alpha=( 100 - sbDialog.getProgress() )/100.0f;
                for (SShape shape :  selector.getShapes()
                ) {
                        color = sView.getShapeColor(shape.getID(),shape.getType());
                        color .A = alpha;
                        sView.setShapeColor( shape.getID(),shape.getType(),color);

                }
                selector.clear();
                selector.fireSelectEvent();
                sView.refresh();
            });
            SShape curShape = selector.getShapes().get(0);
            // Converts the current alpha back into slider units and clamps them to 0 to 100, for
            // example A=0.7 gives 30.
            int index = (int)((1.0f-sView.getShapeColor(curShape.getID(), curShape.getType()).A) * 100);
            if( index> 100 )
                index =100;
            if (index<0)
                index=0;
            dialog.setProgress(index);
            dialog.show();
        }
    }
    public void showExchange() {
        if (sView.getModel()!=null) {
            showExchange(sView.getModel());
            recordShowExchange();
            sView.refresh();
            selector.fireSelectEvent();
        }
    }
    private void recordShowExchange()
    {
        MacrosRecorder.hideShowExchange(sView);
    }
    /**
     * Flips each node's own visibility and recurses into assemblies, so a hidden part under a
     * visible assembly becomes visible while the assembly becomes hidden.
     */
    private void showExchange( SModel model )
    {
        model.setVisible( !model.isVisible(), false );
        if( model.isAssembly())
        {
            for( SModel subModel : model.getSubModels() )
                showExchange(subModel);
        }
    }
    /**
     * Applies transparency to each selected model, then clears the selection so the next action
     * starts from an empty pick.
     */
    private void transparentHandle() {
        SModel curModel;
        for (SShape shape :  selector.getShapes()
             ) {
            if (shape instanceof SModel) {
                curModel = ((SModel) shape);
                if (curModel != null) {
                    sView.setModelTransparent(curModel, false);
                }
            }
        }
        selector.clear();
        selector.fireSelectEvent();
        sView.refresh();
    }
}
