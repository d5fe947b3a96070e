/*
 * Drives the cloud tab against a local HostServer that serves the files under a temporary folder.
 * The first test checks the listing, a refresh, a reopened tab, opening a model already in the
 * local cloud folder, and a full download. The second test also opens a raw socket that answers
 * with a cut-short body, to drive a failed download, a cancelled one and a failed refresh. The
 * screen helpers (rows, tap, waitFor, title, write) come from OpenFileActivityTest. The viewer is
 * started before the tab so that an opened model's name can be read from its title bar.
 */
package ht.sview.filetabhost;

import static ht.sview.filetabhost.OpenFileActivityTest.rows;
import static ht.sview.filetabhost.OpenFileActivityTest.tap;
import static ht.sview.filetabhost.OpenFileActivityTest.title;
import static ht.sview.filetabhost.OpenFileActivityTest.waitFor;
import static ht.sview.filetabhost.OpenFileActivityTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hosts.HostServer;
import ht.sview.R;
import ht.sview.SFileManager;
import ht.sview.SViewActivity;
import ht.sview.api.CoreActivityTest;
import ht.sview.dialog.CloudFile;

/** The cloud tab: the model list from the host, its refresh, and opening or downloading an entry. */
@RunWith(RobolectricTestRunner.class)
public class NewCloudFileActivityTest {
	/**
	 * A fresh folder for each test: the host serves its root, and the models folder sits under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Names in adapter order, read by casting each row to CloudFile; the list is empty while the
	 * adapter is still unset.
	 */
	private static List<String> names(newCloudFileActivity cloud) {
		List<String> names = new ArrayList<String>();
		for (Object file : rows(cloud)) {
			names.add(((CloudFile) file).getName());
		}
		return names;
	}

	/**
	 * Looks a row up by its name; an absent name gives index -1, and the get then throws, which
	 * fails the test.
	 */
	private static CloudFile entry(newCloudFileActivity cloud, String name) {
		return (CloudFile) rows(cloud).get(names(cloud).indexOf(name));
	}

	/**
	 * The adapter field is set only once the listing has arrived, so the helper polls for it
	 * before it returns the activity.
	 */
	private static newCloudFileActivity loaded(ActivityController<newCloudFileActivity> controller) throws Exception {
		newCloudFileActivity cloud = controller.setup().get();
		waitFor(() -> cloud.adapter != null);
		return cloud;
	}

	/** Taps the entry and confirms its download. */
	private static ProgressDialog download(newCloudFileActivity cloud, String name) {
		// The tap must raise a confirm dialog whose title holds the name. After the positive
		// button and a looper run, the latest dialog is the download's progress dialog.
		tap(cloud, entry(cloud, name));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getTitle().toString().contains(name));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsTheHostsModelsRefreshesAndOpensOrDownloadsAnEntry() throws Exception {
		File models = tmp.newFolder("models");
		// 3000 'g' characters: the row's size then reads 2KB, as 3000 / 1024 = 2.93 is shown in
		// whole kilobytes, rounded down.
		File gear = write(new File(models, "Gear.svl"), new String(new char[3000]).replace('\0', 'g'));
		// A thumbnail beside the model, which the row's image is loaded from.
		write(new File(models, "Gear.svl.png"), "png");
		File part = write(new File(models, "Part.stl"), "solid Part\nendsolid Part\n");
		// An .obj model that the tab does not list.
		write(new File(models, "Bracket.obj"), "g Plate\n");
		try (HostServer server = HostServer.start(tmp.getRoot())) {
			SViewActivity viewer = CoreActivityTest.startViewer(CoreActivityTest.sample());
			ActivityController<newCloudFileActivity> first = Robolectric.buildActivity(newCloudFileActivity.class);
			newCloudFileActivity cloud = loaded(first);
			assertEquals("the .svl, .svl2 and .stl entries", List.of("Gear", "Part"), names(cloud));
			ListView list = cloud.findViewById(R.id.clouddialog_file_listView);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("2KB", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
			// The row's image request names Gear.svl.png on the host's files path.
			assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.imageView1))
					.startsWith("http://vip.vendor.example/files/Gear.svl.png"));

			// A new file on the host appears only after the refresh button, which replaces the
			// adapter; a different adapter object shows that the new listing has landed.
			write(new File(models, "Shaft.svl"), "shaft");
			Object before = cloud.adapter;
			cloud.findViewById(R.id.refalsh_operate_layout).performClick();
			waitFor(() -> cloud.adapter != before);
			assertEquals(List.of("Gear", "Part", "Shaft"), names(cloud));
			first.pause().resume();
			assertEquals("shown again after the tab was left", List.of("Gear", "Part", "Shaft"),
					names(loaded(Robolectric.buildActivity(newCloudFileActivity.class))));

			// Part.stl is already in the local cloud folder, so tapping it opens it in the viewer
			// at once, with no download dialog.
			Files.copy(part.toPath(), new File(SFileManager.GetCloudFolder(null), "Part.stl").toPath());
			tap(cloud, entry(cloud, "Part"));
			assertNull("no download asked", ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Part.stl", title(viewer));

			download(cloud, "Gear");
			File saved = new File(SFileManager.GetCloudFolder(null), "Gear.svl");
			waitFor(() -> title(viewer).equals("Gear.svl"));
			// The saved copy must hold the host's bytes exactly, and the .tmp partial seen during
			// the second test must be gone once the download has finished.
			assertArrayEquals(Files.readAllBytes(gear.toPath()), Files.readAllBytes(saved.toPath()));
			assertFalse(new File(saved.getPath() + ".tmp").exists());
			assertEquals(cloud.getString(R.string.dialog_cloud_downloadtask_finish), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Answers each request on the socket with the first 4096 of 10000 bytes, then closes once released. */
	private static Thread breakingHost(ServerSocket socket, Semaphore release) {
		// Loops until the socket is closed. For each accepted connection, it skips the request
		// headers up to the blank line and answers 200 with a length of 10000 but only 4096 bytes.
		// It then holds the connection open on the semaphore, and one release lets one held
		// connection close. Exceptions from a closed socket fall into the empty catch, and the
		// loop tests isClosed again.
		Thread host = new Thread(() -> {
			while (!socket.isClosed()) {
				try (Socket s = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!in.readLine().isEmpty()) {
					}
					OutputStream out = s.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes("UTF-8"));
					out.write(new byte[4096]);
					out.flush();
					release.acquire();
				} catch (Exception e) {
				}
			}
		});
		host.start();
		return host;
	}

	@Test
	public void aFailedFetchOrAFailedOrCancelledDownloadSaysSoAndLeavesNoFile() throws Exception {
		write(new File(tmp.newFolder("models"), "Gear.svl"), "gear");
		// The semaphore starts with no permits, so each connection stays held until the test
		// releases one.
		Semaphore release = new Semaphore(0);
		try (HostServer server = HostServer.start(tmp.getRoot());
				ServerSocket broken = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Thread host = breakingHost(broken, release);
			CoreActivityTest.startViewer(CoreActivityTest.sample());
			newCloudFileActivity cloud = loaded(Robolectric.buildActivity(newCloudFileActivity.class));
			// Points http.proxyPort at the breaking socket only after the list has come from the
			// real host; the downloads below then get its cut-short answer.
			System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
			File saved = new File(SFileManager.GetCloudFolder(null), "Gear.svl");
			File partial = new File(saved.getPath() + ".tmp");

			ProgressDialog progress = download(cloud, "Gear");
			// 4096 of 10000 bytes is 40.96 percent, which the dialog shows as 40; at that point
			// the .tmp partial exists.
			waitFor(() -> progress.getProgress() == 40);
			assertTrue(progress.isShowing() && partial.exists());
			// Lets the host close the connection short of 10000 bytes. The download fails, the
			// dialog goes, an error toast shows, and neither file is left.
			release.release();
			waitFor(() -> !progress.isShowing());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(cloud.getString(R.string.dialog_cloud_downloadtask_error)));
			assertFalse(saved.exists() || partial.exists());

			ProgressDialog cancelled = download(cloud, "Gear");
			waitFor(() -> partial.exists());
			// Cancels while the host still holds the connection. The release that follows lets
			// that connection close, so the download ends and the cancel toast can show.
			cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			release.release();
			waitFor(() -> cloud.getString(R.string.dialog_cloud_downloadtask_cancel).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(saved.exists() || partial.exists());

			// the socket listens on until the accept blocked on it returns: the host ends before the refresh
			broken.close();
			host.join();
			// Nothing is listening any more, so the refresh fails with the network-error toast and
			// keeps the old adapter.
			Object before = cloud.adapter;
			cloud.findViewById(R.id.refalsh_operate_layout).performClick();
			waitFor(() -> cloud.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(before, cloud.adapter);
		}
	}
}
