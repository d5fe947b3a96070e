package ht.svbase.note;

import java.util.Map;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.views.SView;

/** A voice note on the model: its recording, author, date and label anchor, made in the engine. */
public class VoiceNote extends Measure {
	private String voicefile;

	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_VOICE_NOTE);
		setMeasureType(MEASURE_VOICE_NOTE);
	}

	/** The note built from its XML and made in the view's engine, or null when it does not parse. */
	public static VoiceNote createFromXml(String xml, SView sView) {
		Map<String, String> values = NoteXml.read(xml, "VoiceNote");
		if (values == null) {
			return null;
		}
		VoiceNote note = new VoiceNote();
		NoteXml.apply(note, values);
		note.setVoicefile(values.get("file"));
		note.setsView(sView);
		return note.create() ? note : null;
	}

	/** The recording's file, as the voice note command named it. */
	public String getVoicefile() {
		return voicefile;
	}

	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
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
		return NoteXml.write("VoiceNote", this, getVoicefile(), null);
	}
}
