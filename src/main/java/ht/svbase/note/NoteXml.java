package ht.svbase.note;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

/**
 * The XML a note is kept in by the engine and in model views:
 * &lt;TextNote guid author time x y&gt;text&lt;/TextNote&gt; or &lt;VoiceNote ... file="..."/&gt;.
 */
final class NoteXml {
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private NoteXml() {
	}

	static String write(String tag, Measure note, String fileAttr, String text) {
		try {
			XmlSerializer x = Xml.newSerializer();
			StringWriter w = new StringWriter();
			x.setOutput(w);
			x.startTag(null, tag);
			x.attribute(null, "guid", note.getGUID());
			x.attribute(null, "author", note.getAuthor() == null ? "" : note.getAuthor());
			Date date = note.getCreateDate() == null ? new Date() : note.getCreateDate();
			x.attribute(null, "time", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date));
			x.attribute(null, "x", String.valueOf(note.getAnchorX()));
			x.attribute(null, "y", String.valueOf(note.getAnchorY()));
			if (fileAttr != null) {
				x.attribute(null, "file", fileAttr);
			}
			if (text != null) {
				x.text(text);
			}
			x.endTag(null, tag);
			x.endDocument();
			return w.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The attributes of the root element, its text under "", or null when it is not a tag. */
	static Map<String, String> read(String xml, String tag) {
		if (xml == null) {
			return null;
		}
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			int e = p.next();
			while (e != XmlPullParser.START_TAG && e != XmlPullParser.END_DOCUMENT) {
				e = p.next();
			}
			if (e != XmlPullParser.START_TAG || !tag.equals(p.getName())) {
				return null;
			}
			Map<String, String> values = new HashMap<String, String>();
			for (int i = 0; i < p.getAttributeCount(); i++) {
				values.put(p.getAttributeName(i), p.getAttributeValue(i));
			}
			values.put("", p.nextText());
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Makes the note in the view's engine from its XML; a note the engine already made (as a
	 * macro replays it) keeps its id. False without a view or when the engine refuses it.
	 */
	static boolean make(Measure note, String xml) {
		SView sView = note.getsView();
		if (sView == null) {
			return false;
		}
		if (!Natives.nativeIDValid(note.getID())) {
			int id = ShapeNatives.CreateNoteFromXML(xml, sView.getNativeViewID());
			if (!Natives.nativeIDValid(id)) {
				return false;
			}
			note.setID(id);
		}
		return true;
	}

	static void remove(Measure note) {
		if (note.getsView() != null && Natives.nativeIDValid(note.getID())) {
			ShapeNatives.RemoveShape(note.getID(), note.getsView().getNativeViewID());
		}
	}

	/** Sets guid, author, date and anchor from what read() gave. */
	static void apply(Measure note, Map<String, String> values) {
		if (values.get("guid") != null) {
			note.setGUID(values.get("guid"));
		}
		note.setAuthor(values.get("author"));
		try {
			note.setCreateDate(new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(values.get("time")));
		} catch (ParseException | NullPointerException e) {
			note.setCreateDate(new Date());
		}
		note.setAnchorX(Float.parseFloat(values.containsKey("x") ? values.get("x") : "0"));
		note.setAnchorY(Float.parseFloat(values.containsKey("y") ? values.get("y") : "0"));
	}
}
