/*
 * Checks the viewer library's rules and error paths on an SView placed as the content of a bare
 * activity, with test files written into a temporary folder. The tests open models from STL, 3DS
 * and OBJ text and from sources that cannot be resolved or are missing. They also round-trip
 * Configure through shared preferences and match ResUtil's name lookups to generated ids. Finally
 * they refuse bad angle measures and note XML, and check the preview size and the hiding of an
 * assembly through ShapeNatives.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.TextNote;
import ht.svbase.util.ResUtil;

/** The rules and error paths of the viewer library. */
@RunWith(RobolectricTestRunner.class)
public class SViewRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private SView sView;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sView = new SView(activity);
		activity.setContentView(sView);
	}

	private File file(String name, String text) throws IOException {
		// TemporaryFolder.newFile throws if the name is already taken in this test's folder, so
		// each name is used once per test.
		File f = tmp.newFile(name);
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	@Test
	public void readsEachKindOfFileAndRefusesWhatItCannotOpen() throws IOException {
		sView.open(Uri.parse("content://nowhere/1"));
		assertNull("an unresolved uri opens nothing", sView.getModelFile());
		// A one-facet ASCII STL: the model takes the file name without its extension, blade, and
		// the sub-model takes the name after solid, Blade.
		sView.open(Uri.fromFile(file("blade.stl", "solid Blade\nfacet normal 0 0 1\nouter loop\nvertex 0 0 0\n"
				+ "vertex 1 0 0\nvertex 0 1 0\nendloop\nendfacet\nendsolid Blade\n")));
		assertEquals("blade", sView.getModel().getName());
		assertEquals("Blade", sView.getModel().getSubModels().get(0).getName());

		// The content is not a real 3DS; the single sub-model is still expected to carry the
		// file's base name.
		sView.open(Uri.fromFile(file("casing.3ds", "binary")));
		assertEquals(Arrays.asList("casing"), Arrays.asList(sView.getModel().getSubModels().get(0).getName()));

		sView.open(Uri.fromFile(new File(tmp.getRoot(), "missing.obj")));
		assertNull(sView.getModel());
	}

	@Test
	public void configureKeepsSettingsAndHistoryAcrossLoads() {
		SharedPreferences prefs = activity.getSharedPreferences("configure-test", Context.MODE_PRIVATE);
		Configure configure = new Configure(null);
		configure.load(prefs);
		configure.getParameters().setShowAxis(false);
		configure.getParameters().setMeasureUnitStyle(2);
		configure.IsShowPreview = false;
		configure.addHistoryPath("/a");
		configure.addHistoryPath("/b");
		// Adding /a again keeps a single entry, and the reloaded history reads /a, /b.
		configure.addHistoryPath("/a");
		configure.save();

		// A second Configure reading the same preferences sees everything save() wrote; setDefault
		// then brings showAxis back to true.
		Configure again = new Configure(null);
		again.load(prefs);
		assertFalse(again.getParameters().isShowAxis());
		assertEquals(2, again.getParameters().getMeasureUnitStyle());
		assertFalse(again.IsShowPreview);
		assertEquals(Arrays.asList("/a", "/b"), again.HistoryPaths);
		again.setDefault();
		assertTrue(again.getParameters().isShowAxis());
	}

	@Test
	public void namesResolveToThePinnedIds() {
		assertEquals(ht.svbase.R.layout.svbase_mainview, ResUtil.getLayoutId(activity, "svbase_mainview"));
		assertEquals(ht.svbase.R.id.svbase_main_content, ResUtil.getId(activity, "svbase_main_content"));
		assertEquals(ht.sview.R.string.measure_error, ResUtil.getStringId(activity, "measure_error"));
		assertEquals("svbase_main_content", activity.getResources().getResourceEntryName(
				ResUtil.getId(activity, "svbase_main_content")));
	}

	@Test
	public void anglesNeedTwoShapesOfTheirKindAndNotesTheirXml() throws IOException {
		sView.open(Uri.fromFile(file("pair.obj", "g A\nv 0 0 0\ng B\nv 1 1 1\n")));
		int unknown = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue();
		// The same selectShape result fills both slots, which create() must refuse with the
		// measure_error toast.
		int edge = ShapeNatives.selectShape(10, 76, SShape.ShapeType.SHAPE_EDGE.getValue(), unknown, sView.getNativeViewID());
		MeasureAngle angle = new MeasureAngle();
		angle.setsView(sView);
		angle.setMeasureType(Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
		angle.setFirstShape(edge);
		angle.setSecondShape(edge);
		assertFalse("the same edge twice", angle.create());
		assertEquals(activity.getString(ht.svbase.R.string.measure_error), ShadowToast.getTextOfLatestToast());
		// A face from another pick as the second shape is refused too, as the message says it is
		// no line-line angle.
		angle.setSecondShape(ShapeNatives.selectShape(10, 132, SShape.ShapeType.SHAPE_FACE.getValue(), unknown, sView.getNativeViewID()));
		assertFalse("an edge and a face are no line-line angle", angle.create());

		// CreateFromXML returns null for a VoiceNote root and for text that is not XML.
		assertNull(TextNote.CreateFromXML("<VoiceNote/>", sView));
		assertNull(TextNote.CreateFromXML("not xml", sView));
		// The escaped body decodes to a <b>, and the time attribute becomes the note's CreateTime
		// property.
		TextNote note = TextNote.CreateFromXML("<TextNote guid=\"g1\" author=\"me\" time=\"2026-01-02 03:04:05\" x=\"5\" y=\"6\">"
				+ "a &lt;b&gt;</TextNote>", sView);
		assertEquals("a <b>", note.getText());
		assertEquals("g1", note.getGUID());
		assertEquals("2026-01-02 03:04:05", ShapeNatives.GetNoteProperty("CreateTime", note.getID(), sView.getNativeViewID()));
	}

	@Test
	public void previewIsAFifthOfTheViewAndHidingAnAssemblyHidesItsParts() throws IOException {
		sView.open(Uri.fromFile(file("nest.obj", "g A\nv 0 0 0\ng B\nv 1 1 1\n")));
		Bitmap full = sView.snapShotImage();
		sView.savePreview(new File(tmp.getRoot(), "p.png").getPath());
		Bitmap small = sView.snapShotImage();
		// The snapshot taken after savePreview must be a fifth as wide, with one pixel of slack
		// for integer division, e.g. 1082 gives 216.
		assertEquals(full.getWidth() / 5, small.getWidth(), 1);

		SModel root = sView.getModel();
		// Hiding the root must reach every sub-model in the engine, and a pick at the point used
		// earlier then finds nothing, returned as -1.
		root.setVisible(false);
		for (SModel part : root.getSubModels()) {
			assertFalse(ShapeNatives.getShapeVisible(part.getID(), sView.getNativeViewID()));
		}
		assertEquals(-1, sView.getShape(10, 76));
	}
}
