/*
 * Tests the open-file screen's three tabs, the local and my-files browsers, two delayed opens
 * close together, and the restore of DataFragment. It also holds the static helpers that
 * NewCloudFileActivityTest imports. Each browser is read through the adapter of
 * clouddialog_file_listView. In the local and my-files lists, the rows are path strings with the
 * parent folder's path first. Taps go through performItemClick and then run the main looper, so
 * click handlers finish before the asserts. Opening a model finishes the screen, and the viewer's
 * title changes later, so those checks poll with waitFor.
 */
package ht.sview.filetabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import ht.svbase.util.SDCardHelper;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.api.CoreActivityTest;

/** The open-file screen: its tabs, the local files and my files. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {

	/**
	 * Copies the adapter's items in order; an unset adapter gives an empty list rather than an
	 * exception.
	 */
	static List<Object> rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.clouddialog_file_listView)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	/**
	 * Builds a fresh row view through the adapter, with no recycled view, so its icon and text can
	 * be checked without a layout pass.
	 */
	static View row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.clouddialog_file_listView);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Uses the item's index as both position and id, then runs queued main-looper work. The item
	 * is found with equals, so it must already be in the list.
	 */
	static void tap(Activity screen, Object item) {
		int position = rows(screen).indexOf(item);
		((ListView) screen.findViewById(R.id.clouddialog_file_listView)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and the real threads of downloads and SApplication.delayOpen's timer) until done. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 10 ms so that background threads make progress, then runs what they
		// posted to the main looper. After at most 1000 rounds, about 10 s, the final assert fails
		// the test if the condition is still false.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The viewer's title bar shows the open file's name, which tells which model was opened.
	 */
	static String title(SViewActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.sview_titlebar_name)).getText().toString();
	}

	/**
	 * Creates missing parent folders, writes the text as UTF-8 over any old content, and returns
	 * the file so calls can be chained.
	 */
	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	/**
	 * The drawable resource id that the row's icon was made from.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theScreenHasTheLocalCloudAndMyFileTabs() {
		OpenFileActivity picker = Robolectric.buildActivity(OpenFileActivity.class).setup().get();
		TabHost host = picker.findViewById(R.id.tabhost);
		String[] tags = {"local", "cloud", "myfile"};
		int[] labels = {R.string.file_local, R.string.file_cloud, R.string.myfile};
		Class<?>[] screens = {LocalFileActivity.class, newCloudFileActivity.class, MyFileActivity.class};
		// For each index, the tab with that tag must show the label at the same index and target
		// the screen class at the same index.
		for (int i = 0; i < tags.length; i++) {
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getSpecByTag(tags[i]));
			assertEquals(picker.getString(labels[i]), tab.getIndicatorLabel());
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("local", host.getCurrentTabTag());
	}

	@Test
	public void localFilesEnterAFolderGoHomeAndOpenAModelInTheViewer() throws Exception {
		SViewActivity viewer = CoreActivityTest.startViewer(CoreActivityTest.sample());
		File root = new File(SApplication.FootFolder);
		File parts = new File(root, "parts");
		File bracket = write(new File(parts, "Bracket.obj"), "g Plate\nv 0 0 0\ng Pin\nv 1 1 1\n");
		// an entry that cannot be read, listed before Bracket.obj
		Files.createSymbolicLink(new File(parts, "Axle.obj").toPath(), new File(parts, "gone.obj").toPath());
		// A folder named obj at the top, which the listing must leave out.
		new File(root, "obj").mkdirs();
		LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
		// The expected top listing: the root's parent, then the parts folder, then the files under
		// the root, the sample first.
		List<Object> top = Arrays.<Object>asList(root.getParent(), parts.getPath(), CoreActivityTest.sample().getPath(),
				new File(root, "Gearbox.task").getPath(), new File(root, "GearboxSA.xml").getPath());
		assertEquals("parent first, then folders and files; obj folders hidden", top, rows(local));
		assertEquals(R.drawable.icon_pfolder, icon(row(local, 0)));
		assertEquals(R.drawable.icon_folder, icon(row(local, 1)));
		assertEquals(R.drawable.icon_svl, icon(row(local, 2)));
		assertEquals("Gearbox.svl", ((TextView) row(local, 2).findViewById(R.id.textView1)).getText().toString());

		// Inside parts, only the root (as the parent row) and Bracket.obj are listed; the dangling
		// Axle.obj link is not.
		tap(local, parts.getPath());
		assertEquals(Arrays.<Object>asList(root.getPath(), bracket.getPath()), rows(local));
		assertEquals(R.drawable.icon_pfolder, icon(row(local, 0)));
		// The operate button brings back the top listing.
		local.findViewById(R.id.localfile_operate_layout).performClick();
		assertEquals(top, rows(local));

		tap(local, parts.getPath());
		// Opening a model finishes the screen, and the viewer loads it afterwards, so its title is
		// polled.
		tap(local, bracket.getPath());
		assertTrue(local.isFinishing());
		waitFor(() -> title(viewer).equals("Bracket.obj"));
	}

	@Test
	public void twoOpensInQuickSuccessionOpenBothFiles() throws Exception {
		SViewActivity viewer = CoreActivityTest.startViewer(CoreActivityTest.sample());
		File root = new File(SApplication.FootFolder);
		File plate = write(new File(root, "plates/Plate.obj"), "g Plate\nv 0 0 0\n");
		File pump = write(new File(root, "pumps/Pump.obj"), "g Body\nv 0 0 0\n");
		SApplication.getCurrent().delayOpen(plate.getPath());
		SApplication.getCurrent().delayOpen(pump.getPath());
		// HistoryPaths holds the folders of opened files; finding both parents among the first two
		// entries means both opens happened.
		List<String> history = viewer.getSView().getConfigure().HistoryPaths;
		// each on its own timer: either may open first
		waitFor(() -> history.size() > 1 && history.subList(0, 2).containsAll(Arrays.asList(pump.getParent(), plate.getParent())));
	}

	@Test
	public void aLocalFolderThatCannotBeListedShowsNoFileAndNoneOfItsRows() throws Exception {
		CoreActivityTest.startViewer(CoreActivityTest.sample());
		File root = new File(SApplication.FootFolder);
		LocalFileActivity local = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
		assertTrue(rows(local).contains(CoreActivityTest.sample().getPath()));
		// Deletes the whole tree, deepest paths first, so each folder is already empty when its
		// turn comes. The screen keeps its old rows until the refresh below.
		Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		local.findViewById(R.id.localfile_operate_layout).performClick();
		assertEquals(local.getString(R.string.nofile), ShadowToast.getTextOfLatestToast());
		assertEquals("the parent row alone", Arrays.<Object>asList(root.getParent()), rows(local));
	}

	@Test
	public void myFilesListTheirFolderAndOpenAModelInTheViewer() throws Exception {
		SViewActivity viewer = CoreActivityTest.startViewer(CoreActivityTest.sample());
		File mine = new File(SDCardHelper.getSDRootDir() + "/examplesoft/ebuild");
		SApplication.MyFileFolder = mine.getPath() + "/";
		Robolectric.buildActivity(LocalFileActivity.class).setup();
		MyFileActivity my = Robolectric.buildActivity(MyFileActivity.class).setup().get();
		// The folder does not exist yet: only the parent row shows, and the operate button is
		// hidden.
		assertEquals("no folder yet: the parent row alone", Arrays.<Object>asList(mine.getParent()), rows(my));
		assertEquals(View.GONE, my.findViewById(R.id.localfile_operate_layout).getVisibility());

		File pump = write(new File(mine, "drawings/Pump.obj"), "g Body\nv 0 0 0\n");
		// A new screen picks up the drawings folder after the parent row; entering it lists its
		// parent and Pump.obj.
		my = Robolectric.buildActivity(MyFileActivity.class).setup().get();
		assertEquals(Arrays.<Object>asList(mine.getParent(), pump.getParent()), rows(my));
		tap(my, pump.getParent());
		assertEquals(Arrays.<Object>asList(mine.getPath(), pump.getPath()), rows(my));
		tap(my, pump.getPath());
		assertTrue(my.isFinishing());
		waitFor(() -> title(viewer).equals("Pump.obj"));
	}

	@Test
	public void theDataFragmentIsMadeAgainWhenItsActivityIsRestored() {
		ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
		first.get().getSupportFragmentManager().beginTransaction().add(DataFragment.newInstance(null), DataFragment.TAG).commit();
		first.get().getSupportFragmentManager().executePendingTransactions();
		Bundle state = new Bundle();
		// The saved bundle holds the added fragment. The second activity, restored from it, must
		// re-create the fragment under the same tag, which for support fragments goes through
		// their public no-argument constructor.
		first.saveInstanceState(state);
		FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
		assertTrue(again.getSupportFragmentManager().findFragmentByTag(DataFragment.TAG) instanceof DataFragment);
	}
}
