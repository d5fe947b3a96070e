package ht.svbase.model;

/**
 * Kind of a saved model view; getValue() is the code used by the native side and
 * SModelView.setViewType(int).
 */
public enum SModelViewType {
    Undefine(-1),
    DefaultView(0),
    OrignalView(1),
    UserView(2);

    private final int value;

    SModelViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
