package ht.svbase.model;

/**
 * A note (annotation) shape: a text shown at a point of the scene.
 */
public class SNote extends SShape {

    private String text = "";
    private SPoint position;

    public SNote() {
        setType(ShapeType.SHAPE_NOTE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SPoint getPosition() {
        return position;
    }

    public void setPosition(SPoint position) {
        this.position = position;
    }
}
