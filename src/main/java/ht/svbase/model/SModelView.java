/*
 * Wraps one model view kept in the native scene of an SView. create and update capture the current
 * scene under this view's native id, and delete removes that view. show switches the scene to the
 * view and loads its text and voice notes into the SView's MeasureManager, and hide empties that
 * manager again. An SView must be set with setsView first; without one, create, update, delete and
 * show do nothing and return false.
 */
package ht.svbase.model;

import ht.svbase.measure.MeasureManager;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

import java.util.List;

public class SModelView implements SObject {
    private int id;
    private String name;
    private SView sView;
    private boolean isSelected = false;
    /**
     * Tracks only whether show has run since the last hide; show refuses to act while this is
     * true.
     */
    private boolean isVisible = false;
    private SModelViewType viewType = SModelViewType.Undefine;

    public SModelView() {
    }

    /**
     * The int view type is decoded by setViewType(int), and the given id is taken as the native
     * view id.
     */
    public SModelView(int viewType, int id, String name) {
        setViewType(viewType);
        setId(id);
        setName(name);
    }

    /**
     * The id keeps its default of 0 until create stores the id returned by the native side.
     */
    public SModelView(int viewType, String name) {
        setViewType(viewType);
        setName(name);
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public SModelViewType getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setViewType(SModelViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Maps codes -1 to 2 onto the enum; any other code leaves the current type unchanged, so a
     * fresh view given 5 stays Undefine.
     */
    public void setViewType(int type) {
        switch (type) {
            case -1:
                this.viewType = SModelViewType.Undefine;
                break;
            case 0:
                this.viewType = SModelViewType.DefaultView;
                break;
            case 1:
                this.viewType = SModelViewType.OrignalView;
                break;
            case 2:
                this.viewType = SModelViewType.UserView;
                break;
        }
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    /**
     * Asks the native side to build a view from the current scene under this name. Only a returned
     * id that passes nativeIDValid is stored and counts as success; otherwise the old id is kept
     * and false is returned.
     */
    public boolean create() {
        boolean createState = false;
        if (sView != null) {
            String viewName = getName();
            int nativeModelViewId = ViewNatives.CreateViewByCurrentScene(viewName, sView.getNativeViewID());
            if (Natives.nativeIDValid(nativeModelViewId)) {
                System.out.println("创建视图成功：" + nativeModelViewId);
                createState = true;
                setId(nativeModelViewId);
            }
        }
        return createState;
    }

    /**
     * Overwrites the stored native view with the current scene and returns the native call's own
     * result.
     */
    public boolean update() {
        boolean updateState = false;
        if (sView != null) {
            updateState = ViewNatives.UpDateModelViewByCurrentScene(getID(), sView.getNativeViewID());
        }
        return updateState;
    }

    /**
     * Needs a valid id and reports success without checking the native call. The id is then set to
     * -1, so later show calls are refused by their id check.
     */
    public boolean delete() {
        boolean deleteState = false;
        if (sView != null && Natives.nativeIDValid(getID())) {
            ViewNatives.RemoveModelViewFromRootModel(getID(), sView.getNativeViewID());
            deleteState = true;
            setId(-1);
        }
        return deleteState;
    }

    /**
     * Runs once per visible period: switches the native scene first, then loads the notes. A
     * second show before hide returns false and loads nothing twice.
     */
    public boolean show() {
        boolean showState = false;
        if (sView != null && Natives.nativeIDValid(getID()) && !isVisible) {
            ViewNatives.changeModelView(getID(), sView.getNativeViewID());
            setUpScene();
            showState = true;
            isVisible = true;
        }
        return showState;
    }

    /**
     * Clears the measure manager and marks the view hidden, so the next show loads its notes
     * again; the result returned is false.
     */
    public boolean hide() {
        boolean hideState = false;
        clearScene();
        isVisible = false;
        return hideState;
    }

    private void clearScene() {
        getsView().getMeasureManager().clear();
    }

    /**
     * Fetches text notes, then voice notes, as XML strings for this view. A null or empty list
     * adds nothing, and an entry whose parser returns null is skipped. The manager is not cleared
     * here, so hide must run between shows to avoid duplicate notes.
     */
    private void setUpScene() {
        if (sView != null && Natives.nativeIDValid(getID())) {
            List<String> textNotes = ViewNatives.getViewNotesXMLValue(SShape.ShapeType.SHAPE_TEXT_NOTE, getID(), sView.getNativeViewID());
            if (textNotes != null && textNotes.size() > 0) {
                MeasureManager measureManager = getsView().getMeasureManager();
                for (String textNoteValue : textNotes) {
                    TextNote textNote = TextNote.CreateFromXML(textNoteValue, getsView());
                    if (textNote != null) {
                        measureManager.add(textNote);
                    }
                }
            }
            List<String> voiceNotes = ViewNatives.getViewNotesXMLValue(SShape.ShapeType.SHAPE_VOICE_NOTE, getID(), sView.getNativeViewID());
            if (voiceNotes != null && voiceNotes.size() > 0) {
                MeasureManager measureManager = getsView().getMeasureManager();
                for (String voiceNoteValue : voiceNotes) {
                    VoiceNote voiceNote = VoiceNote.createFromXml(voiceNoteValue, getsView());
                    if (voiceNote != null) {
                        measureManager.add(voiceNote);
                    }
                }
            }
        }

    }
}
