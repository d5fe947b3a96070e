/*
 * Shows a measurement toolbar over an SView model view. The user picks a category (distance, angle
 * or property) in an inner popup menu, which swaps the visible button group, and then taps a
 * measurement button. Each tap posts a hint message to UIHelper.mHandler and goes to the
 * MeasureCommandManager singleton: it starts a new command, or switches the current one to edit
 * mode if it already has that measure type. setLayoutState then highlights the button for the
 * current command's type. The outer dialog and PopupMenu share the measureCommandType category
 * state and the static sview, and hiding the dialog closes every command and clears all measures.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SelectType;
import ht.svbase.views.Selector;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MeasureDialog extends SViewDialog  {

    private LinearLayout distanceGroup;
    private LinearLayout angleGroup;
    private LinearLayout propertyGroup;
    private LinearLayout measureCommandTypeGroup;
    private HorizontalScrollView myHorizontalScrollview;
    private LinearLayout deleteBt;
    /**
     * Width of each button group, read once in initialize and cached; on non-pad devices these
     * values resize the horizontal scroll view whenever the category changes.
     */
    private int distanceWidth;
    private int angleWidth;
    private int propertyWidth;
    private int deleteWidth;
    View parent;

    /**
     * Category chosen in the popup menu. It starts as MEASURE_NONE until the popup or
     * resetMeasureTypeCommand assigns it, and PopupMenu.setLayoutState reads it to highlight the
     * matching category entry.
     */
    private SMeasureCommand.MeasureCommandType measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_NONE;

    /**
     * Static, so every MeasureDialog and its PopupMenu see the SView passed most recently to the
     * constructor or to setSview.
     */
    static SView sview;

	public SView getSview() {
		return sview;
	}

    /**
     * Assigning through this still writes the shared static field, so this changes the view for
     * every instance.
     */
    public void setSview(SView sview) {
        this.sview = sview;
    }

    /**
     * sview is stored before initialize runs because initialize passes it to UIHelper when sizing
     * the scroll view.
     */
    public MeasureDialog(View parent, SView sview) {
        super(parent, R.layout.sview_dialog_newmeasure);
        this.parent = parent;
        this.sview = sview;
        initialize();
    }

    /**
     * Looks up the header and button groups, caches their widths and registers every clickable
     * view with addClickHandle so its clicks reach onClickHandle. The header starts with the
     * distance image, so on non-pad devices the scroll view is sized for the distance group plus
     * the delete button to match.
     */
    protected void initialize() {
        typeImgV = (ImageView) dialog.findViewById(R.id.id_typePic);
        typeImgV.setBackgroundResource(R.drawable.distance); // set initial image state.
        typeTextV = (TextView) dialog.findViewById(R.id.id_typeText);
        measureCommandTypeGroup = (LinearLayout) dialog.findViewById(R.id.id_measuretype);
        addClickHandle(measureCommandTypeGroup);
        myHorizontalScrollview = (HorizontalScrollView) dialog.findViewById(R.id.myhorizontalscrollview);
        distanceGroup = (LinearLayout) dialog.findViewById(R.id.id_distance);
        angleGroup = (LinearLayout) dialog.findViewById(R.id.id_angle);
        propertyGroup = (LinearLayout) dialog.findViewById(R.id.id_property);
        deleteBt = (LinearLayout) dialog.findViewById(R.id.id_delet_measure);
        distanceWidth = UIHelper.getGroupWidth(distanceGroup);
        angleWidth = UIHelper.getGroupWidth(angleGroup);
        propertyWidth = UIHelper.getGroupWidth(propertyGroup);
        deleteWidth = UIHelper.getGroupWidth(deleteBt);

        if (!UIHelper.isPad()) {
            UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, distanceWidth, deleteWidth);
        }

        //distance type
        addClickHandle(dialog.findViewById(R.id.id_ppDis));
        addClickHandle(dialog.findViewById(R.id.id_plDis));
        addClickHandle(dialog.findViewById(R.id.id_psDis));
        addClickHandle(dialog.findViewById(R.id.id_llDis));
        addClickHandle(dialog.findViewById(R.id.id_lsDis));
        addClickHandle(dialog.findViewById(R.id.id_ssDis));
        //angle type
        addClickHandle(dialog.findViewById(R.id.id_llAngle));
        addClickHandle(dialog.findViewById(R.id.id_lsAngle));
        addClickHandle(dialog.findViewById(R.id.id_ssAngle));
        //property type
        addClickHandle(dialog.findViewById(R.id.id_coordinate));
        addClickHandle(dialog.findViewById(R.id.id_length));
        addClickHandle(dialog.findViewById(R.id.id_circle));
        addClickHandle(dialog.findViewById(R.id.id_arc));
        addClickHandle(dialog.findViewById(R.id.id_hole));
        addClickHandle(dialog.findViewById(R.id.id_model));
        //delete measure
        addClickHandle(deleteBt);
        // close
        addClickHandle(dialog.findViewById(R.id.sview_voicedialog_close));
    }

    /**
     * Reads the measure type of the current command, or keeps 0 when there is none. It then sets
     * each measurement button's pressed state by comparing that type with the button's Measure
     * constant, so the highlight follows the command rather than the last tap.
     */
    @Override
    protected void setLayoutState() {
        // The static sview may be unset, and in that case the pressed states are left untouched.
        if (getSview() != null) {
            MeasureCommandManager measureCommandManager = MeasureCommandManager.GetCommand();
            SMeasureCommand measureCommand = measureCommandManager.getCurrentCommand();
            int measureType = 0;
            if (measureCommand != null) {
                Measure measure = measureCommand.getMeasure();
                measureType = measure.getMeasureType();
            }
            //distance type
            distanceGroup.findViewById(R.id.id_ppDis).setPressed(measureType == Measure.MEASURE_TYPE_PNT_PNT_DISTANCE);
            distanceGroup.findViewById(R.id.id_plDis).setPressed(measureType == Measure.MEASURE_TYPE_PNT_LINE_DISTANCE);
            distanceGroup.findViewById(R.id.id_psDis).setPressed(measureType == Measure.MEASURE_TYPE_PNT_FACE_DISTANCE);
            distanceGroup.findViewById(R.id.id_llDis).setPressed(measureType == Measure.MEASURE_TYPE_LINE_LINE_DISTANCE);
            distanceGroup.findViewById(R.id.id_lsDis).setPressed(measureType == Measure.MEASURE_TYPE_LINE_FACE_DISTANCE);
            distanceGroup.findViewById(R.id.id_ssDis).setPressed(measureType == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE);
            //angle type
            angleGroup.findViewById(R.id.id_llAngle).setPressed(measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
            angleGroup.findViewById(R.id.id_lsAngle).setPressed(measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
            angleGroup.findViewById(R.id.id_ssAngle).setPressed(measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
            //property type
            propertyGroup.findViewById(R.id.id_coordinate).setPressed(measureType == Measure.MEASURE_TYPE_PNT_COORD);
            propertyGroup.findViewById(R.id.id_length).setPressed(measureType == Measure.MEASURE_TYPE_LENGTH);
            propertyGroup.findViewById(R.id.id_circle).setPressed(measureType == Measure.MEASURE_TYPE_CIRCLE);
            propertyGroup.findViewById(R.id.id_arc).setPressed(measureType == Measure.MEASURE_TYPE_ARC);
            propertyGroup.findViewById(R.id.id_hole).setPressed(measureType == Measure.MEASURE_TYPE_HOLE);
            propertyGroup.findViewById(R.id.id_model).setPressed(measureType == Measure.MEASURE_TYPE_MODEL);

        }
    }

    /**
     * Dispatches every registered click. Each measurement button posts an empty message whose what
     * code is a Measure shape constant, then calls the helper for its category with its measure
     * type. Example: tapping id_plDis posts MEASURE_SHAPE_PNT and calls
     * distanceMeasure(MEASURE_TYPE_PNT_LINE_DISTANCE).
     */
    @Override
    protected void onClickHandle(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_measuretype)
            onShowPopupMenu();
        else if (viewId == R.id.id_delet_measure)
            onDeleteMeasure();
        else if (viewId == R.id.sview_voicedialog_close)
            closeMeasureDialog();
        else if (viewId == R.id.id_ppDis) { //distance type
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_FIRST_SHAPE_PNT);
            distanceMeasure(Measure.MEASURE_TYPE_PNT_PNT_DISTANCE);
        }else if (viewId == R.id.id_plDis) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_PNT);
            distanceMeasure(Measure.MEASURE_TYPE_PNT_LINE_DISTANCE);
        }else if (viewId == R.id.id_psDis) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_PNT);
            distanceMeasure(Measure.MEASURE_TYPE_PNT_FACE_DISTANCE);
        }else if (viewId == R.id.id_llDis) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_FIRST_SHAPE_LINE);
            distanceMeasure(Measure.MEASURE_TYPE_LINE_LINE_DISTANCE);
        }else if (viewId == R.id.id_lsDis) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_LINE);
            distanceMeasure(Measure.MEASURE_TYPE_LINE_FACE_DISTANCE);
        }else if (viewId == R.id.id_ssDis) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_FIRST_SHAPE_FACE);
            distanceMeasure(Measure.MEASURE_TYPE_FACE_FACE_DISTANCE);
        }else if (viewId == R.id.id_llAngle) { //angle type
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_FIRST_SHAPE_LINE);
            angleMeasure(Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
        }else if (viewId == R.id.id_lsAngle) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_LINE);
            angleMeasure(Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
        }else if (viewId == R.id.id_ssAngle) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_FACE);
            angleMeasure(Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
        }else if (viewId == R.id.id_coordinate) {  //porperty type
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_PNT);
            propertyMeasure(Measure.MEASURE_TYPE_PNT_COORD);
        }else if (viewId == R.id.id_length) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_LINE);
            propertyMeasure(Measure.MEASURE_TYPE_LENGTH);
        }else if (viewId == R.id.id_circle) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_FACE);
            propertyMeasure(Measure.MEASURE_TYPE_CIRCLE);
        }else if (viewId == R.id.id_arc) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_ARC);
            propertyMeasure(Measure.MEASURE_TYPE_ARC);
        }else if (viewId == R.id.id_hole) {
            // hole measure does nothing here
        }else if (viewId == R.id.id_model) {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHAPE_MODEL);
            propertyMeasure(Measure.MEASURE_TYPE_MODEL);
        }
        // Runs after every branch, including the popup toggle, delete, close and the hole button.
        // The pressed states are therefore recomputed after a helper may have replaced the current
        // command.
        setLayoutState();
    }

    /**
     * Removes the selected shapes that are Measure instances from both the selector and the
     * MeasureManager, and leaves any other selected shapes in place. A null or empty selection
     * does nothing.
     */
    private void onDeleteMeasure() {

        Selector selector = sview.getSelector();
        List<SShape> shapeList = selector.getShapes();

        // Measures are gathered into a separate list first, so the removal loop iterates this copy
        // and not the list from getShapes, which removeShape may change.
        List<SShape> selectMeasures = new ArrayList<SShape>();
        if (shapeList != null && shapeList.size() > 0) {
            MeasureManager measureManager = getSview().getMeasureManager();
            for (SShape shape : shapeList) {
                if (shape instanceof Measure)
                    selectMeasures.add(shape);
            }
            for (SShape shape : selectMeasures) {
                Measure measure = (Measure) shape;
                selector.removeShape(shape);
                measureManager.remove(measure);
            }
        }
    }

    /**
     * Chooses between three cases. With no current command, it starts a MEASURE_DISTANCE command
     * of the given type. If the current command has a different measure type, it closes that
     * command and starts the new one. Example: the current command is PNT_PNT and the user taps
     * llDis, so the command is closed and a LINE_LINE distance command starts. With the same type,
     * the command is put into edit mode and the tips are cancelled.
     */
    private void distanceMeasure(int measureType) {
        MeasureCommandManager instance = MeasureCommandManager.GetCommand();
        if (sview != null) {
            SMeasureCommand currentCommand = instance.getCurrentCommand();
            if (currentCommand != null) {
                Measure measure = currentCommand.getMeasure();
                int measureCurrentType = measure.getMeasureType();
                Log.Err("当前的测量指令："+measureCurrentType);
                // Only the measure type is compared, so a current angle or property command is
                // also closed and replaced here.
                if (measureCurrentType != measureType) {
                    instance.closeCurrentCommand();
                    instance.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE,measureType);
                } else {
                    instance.executeEditCommand(sview);
                    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                }
            } else {
                instance.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE, measureType);
            }
        }
    }

    /**
     * Follows the same three cases as distanceMeasure, but new commands are started with the
     * MEASURE_ANGLE command kind.
     */
    private void angleMeasure(int measureType) {
        MeasureCommandManager manager = MeasureCommandManager.GetCommand();
        if (sview != null) {
            SMeasureCommand currentCommand = manager.getCurrentCommand();
            if (currentCommand != null) {
                Measure measure = currentCommand.getMeasure();
                int measureCurrentType = measure.getMeasureType();
                Log.Err("当前的测量指令："+measureCurrentType);
                if (measureCurrentType != measureType) {
                    manager.closeCurrentCommand();
                    manager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_ANGLE,measureType);
                } else {
                    manager.executeEditCommand(sview);
                    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                }
            } else {
                manager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_ANGLE, measureType);
            }
        }
    }

    /**
     * Follows the same three cases as distanceMeasure, but new commands are started with the
     * MEASURE_PROPERTYNew command kind.
     */
    private void propertyMeasure(int measureType) {
        MeasureCommandManager manager = MeasureCommandManager.GetCommand();
        if (sview != null) {
            SMeasureCommand currentCommand = manager.getCurrentCommand();
            if (currentCommand != null) {
                Measure measure = currentCommand.getMeasure();
                int measureCurrentType = measure.getMeasureType();
                Log.Err("当前的测量指令："+measureCurrentType);
                if (measureCurrentType != measureType) {
                    manager.closeCurrentCommand();
                    manager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_PROPERTYNew, measureType);
                } else {
                    manager.executeEditCommand(sview);
                    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                }
            } else {
                manager.executeCommand(sview, SMeasureCommand.MeasureCommandType.MEASURE_PROPERTYNew,measureType);
            }
        }
    }

    /**
     * Tears down in order: resets the category UI, cancels the tips, saves the configuration,
     * closes all commands, then clears every measure from the MeasureManager, and finally restores
     * the activity's bars and dismisses the popup window.
     */
    @Override
	protected void onHide() {
        resetMeasureTypeCommand();
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
        sview.getConfigure().save();
        MeasureCommandManager.GetCommand().closeAllCommand();
        MeasureManager manager = sview.getMeasureManager();
        manager.clear();
        // The quick bar is made visible only when the title bar is currently shown, so it does not
        // reappear without the title bar.
        if (SApplication.getCurrent().getSViewActivity().getTitleBar().getViewGroup().isShown()) {
            SApplication.getCurrent().getSViewActivity().getQuickBar().getViewGroup().setVisibility(View.VISIBLE);
        }
        SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
        getPopupWindow().dismiss();
	}

    /**
     * Returns the header, the visible groups and the phone scroll width to the distance category,
     * the same UI changes as the popup's distance entry. Unlike that entry, it neither cancels the
     * tips nor closes the current command.
     */
    public void resetMeasureTypeCommand() {
        this.measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE;
        typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_distance"));
        typeImgV.setBackgroundResource(R.drawable.distance);
        distanceGroup.setVisibility(View.VISIBLE);
        propertyGroup.setVisibility(View.GONE);
        angleGroup.setVisibility(View.GONE);
        deleteBt.setVisibility(View.VISIBLE);
        if (!UIHelper.isPad()) {
            UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, distanceWidth, deleteWidth);
        }

    }

    /**
     * Asks for confirmation before closing, and nothing happens until the user answers. Confirm
     * dismisses the alert, runs onHide and then restores the model view's selection shape type.
     * Cancel only dismisses the alert.
     */
    public void closeMeasureDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.closenotedialog);

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onHide();
                // Runs after onHide has closed all measure commands, and maps the view's current
                // SelectType back to a shape type for ordinary selection.
                sview.getModelView().setSelShapeType(getSelectShapeType());
            }

        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps Edge to SHAPE_EDGE, Point to SHAPE_POINT and Surface to SHAPE_FACE. Any other
     * SelectType, including null, keeps the default SHAPE_MODEL.
     */
    public SShape.ShapeType getSelectShapeType()
    {
        SelectType selType = sview.getSelectType();
        SShape.ShapeType type = SShape.ShapeType.SHAPE_MODEL;
        if (selType == SelectType.Edge) {
            type = SShape.ShapeType.SHAPE_EDGE;
        } else if (selType == SelectType.Point) {
            type = SShape.ShapeType.SHAPE_POINT;
        } else if (selType == SelectType.Surface) {
            type = SShape.ShapeType.SHAPE_FACE;
        }
        return type;
    }

    /**
     * Header icon and label. The PopupMenu and resetMeasureTypeCommand update them to show the
     * active category.
     */
    ImageView typeImgV;
    TextView typeTextV;
    TextView popTextV;
    /**
     * Created lazily by getPopupMenu and then reused, so its shown state persists between toggles.
     */
    public PopupMenu popupMenu;

    /**
     * Toggles the category popup between shown and hidden. The SView's context must be an
     * Activity, and nothing is shown once that activity is finishing.
     */
    public void onShowPopupMenu() {
        if(!((Activity)(getSview().getContext())).isFinishing()) {
            popupMenu = getPopupMenu();
            if(popupMenu.isShow()){
                popupMenu.Hide();
            }else{
                popupMenu.Show();
            }
        }
    }

    /**
     * Creates the popup only on the first call, but re-measures and repositions it on every call.
     * It is placed at the header group's screen x and lifted above it by its own height plus 5
     * pixels. Example: with the group at y=1200 and a popup height of 300, the popup goes to
     * y=895.
     */
    private PopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(sview, sview);
        }
        popupMenu.setOutsideTouchable(true);
        popupMenu.reMeasureSize();
        int[] location = new int[2];
        measureCommandTypeGroup.getLocationOnScreen(location);
        popupMenu.setLocation(0, location[0], location[1]-popupMenu.getHeight()-5, true);
        return popupMenu;
    }


    /**
     * An inner class, so its handlers can change the outer dialog's groups, header, scroll view
     * and measureCommandType directly.
     */
    public class PopupMenu extends SViewDialog {
        View popDistance;
        View popAngle;
        View popProperty;

        /**
         * The sview used in this class's methods is the outer dialog's static field.
         */
        public PopupMenu(View parent, SView sview) {
            super(parent, R.layout.sview_measure_pop);
            initialize();
        }

        protected void initialize() {
            popDistance = dialog.findViewById(R.id.id_distance_pop);
            popAngle = dialog.findViewById(R.id.id_angle_pop);
            popProperty = dialog.findViewById(R.id.id_property_pop);
            addClickHandle(dialog.findViewById(R.id.id_distance_pop));
            addClickHandle(dialog.findViewById(R.id.id_angle_pop));
            addClickHandle(dialog.findViewById(R.id.id_property_pop));

        }

        /**
         * Highlights the category entry that matches the shared measureCommandType.
         */
        @Override
        protected void setLayoutState() {
            popDistance.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE);
            popAngle.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_ANGLE);
            popProperty.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY);
        }

        /**
         * Each entry shows its own group and hides the other two, updates the header and resizes
         * the scroll view on non-pad devices. It then stores the category, cancels the tips and
         * closes the current command. Example for angle: with angleWidth 300 and deleteWidth 80,
         * the width becomes 300 + 80*2 = 460.
         */
        @Override
        protected void onClickHandle(View view) {
            int viewId = view.getId();
            if (viewId == R.id.id_distance_pop) {
                typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_distance"));
                typeImgV.setBackgroundResource(R.drawable.distance);
                distanceGroup.setVisibility(View.VISIBLE);
                propertyGroup.setVisibility(View.GONE);
                angleGroup.setVisibility(View.GONE);
                deleteBt.setVisibility(View.VISIBLE);
                if (!UIHelper.isPad()) {
                    UIHelper.initHorizontalScrollviewWidth(sview, myHorizontalScrollview, distanceWidth, deleteWidth);
                }
                measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                MeasureCommandManager manager = MeasureCommandManager.GetCommand();
                manager.closeCurrentCommand();
            } else if (viewId == R.id.id_angle_pop) {
                typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_angle"));
                typeImgV.setBackgroundResource(R.drawable.angle);
                angleGroup.setVisibility(View.VISIBLE);
                propertyGroup.setVisibility(View.GONE);
                distanceGroup.setVisibility(View.GONE);
                deleteBt.setVisibility(View.VISIBLE);
                if (!UIHelper.isPad()) {
                    myHorizontalScrollview.getLayoutParams().width = angleWidth + deleteWidth * 2;
                }
                measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_ANGLE;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                MeasureCommandManager manager = MeasureCommandManager.GetCommand();
                manager.closeCurrentCommand();
            } else if (viewId == R.id.id_property_pop) {
                typeTextV.setText(ResUtil.getStringId(sview.getContext(), "measure_porperty"));
                typeImgV.setBackgroundResource(R.drawable.attributes);
                propertyGroup.setVisibility(View.VISIBLE);
                distanceGroup.setVisibility(View.GONE);
                angleGroup.setVisibility(View.GONE);
                // Only the property category hides the delete button, so its scroll width adds a
                // single deleteWidth.
                deleteBt.setVisibility(View.GONE);
                if (!UIHelper.isPad()) {
                    myHorizontalScrollview.getLayoutParams().width = propertyWidth + deleteWidth;
                }
                measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY;
                UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
                MeasureCommandManager manager = MeasureCommandManager.GetCommand();
                manager.closeCurrentCommand();
            }
            // Runs for every click on the popup: refreshes the category highlight, calls
            // executeEditCommand after any current command has been closed above, and then hides
            // the popup.
            setLayoutState();
            MeasureCommandManager manager = MeasureCommandManager.GetCommand();
            manager.executeEditCommand(sview);
            Hide();
        }
    }
}
