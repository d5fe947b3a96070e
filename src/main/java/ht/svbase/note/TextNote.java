package ht.svbase.note;

import java.util.Map;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.views.SView;

/** A text note on the model: its text, author, date and label anchor, made in the engine. */
public class TextNote extends Measure {
	private int firstShape = -1;
	private String text = "";

	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_TEXT_NOTE);
		setMeasureType(MEASURE_TEXT_NOTE);
	}

	/** The note built from its XML and made in the view's engine, or null when it does not parse. */
	public static TextNote CreateFromXML(String xml, SView sView) {
		Map<String, String> values = NoteXml.read(xml, "TextNote");
		if (values == null) {
			return null;
		}
		TextNote note = new TextNote();
		NoteXml.apply(note, values);
		note.setText(values.get(""));
		note.setsView(sView);
		return note.create() ? note : null;
	}

	/** The id of the picked anchor point, or -1. */
	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean create() {
		return NoteXml.make(this, toXML()) && super.create();
	}

	@Override
	public boolean delete() {
		NoteXml.remove(this);
		return super.delete();
	}

	public String toXML() {
		return NoteXml.write("TextNote", this, null, text);
	}
}
