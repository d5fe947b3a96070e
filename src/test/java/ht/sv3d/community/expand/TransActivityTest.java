/*
 * Exercises the transfer list screens against download records written straight into the download
 * manager's SQLite database, so each test starts from rows as an earlier run would have left them.
 * record() writes the file, inserts one row and numbers its time so that later records are newer.
 * text() reads a row's label and tap() clicks a row. The tests cover ordering and opening by kind,
 * unzipped archives, a destroyed screen ignoring later download results and swipe-to-delete. They
 * also cover pause and resume through the progress button against a held local socket, and
 * resuming on a scrolled row.
 */
package ht.sv3d.community.expand;

import static com.ht.ebuild.WelcomActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.download.FileEntity;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.ht.ebuild.R;
import com.ht.ebuild.WelcomActivityTest;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hosts.HostServer;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sview.api.CoreActivity;

/** The transfer list: the user's downloads, opening, deleting, pausing and resuming them. */
@RunWith(RobolectricTestRunner.class)
public class TransActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HostServer server;
	Context app;
	/**
	 * Counts the records written in the current test; record() bumps it to build each time, so the
	 * third record gets 2024-05-03 10:00 and sorts after the second.
	 */
	int records;

	@Before
	public void setUp() throws Exception {
		server = WelcomActivityTest.startShellServer(folder.getRoot());
		app = RuntimeEnvironment.getApplication();
		// Sets the signed-in user id to ann; the first test expects bob's record to stay out of
		// the list.
		SharedPreferencesUtil.writespf("userinfo", "userinfoid", "ann", app);
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** A download record of an earlier run, as the download manager keeps it; its file holds data. */
	File record(String user, String name, String declare, long length, long loadsize, int status, byte[] data) throws Exception {
		File file = new File(app.getFilesDir(), user + "/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		// The returned list is ignored; the call is made before the raw insert below goes into the
		// same file_download table.
		FileLoaderManager.getAllDownloaded("file_download", user);
		ContentValues row = new ContentValues();
		row.put("url", "http://files.example/download/" + name);
		row.put("userid", user);
		row.put("name", name);
		row.put("path", file.getPath());
		row.put("declare", declare);
		row.put("time", "2024-05-0" + (++records) + " 10:00");
		row.put("imagepath", "");
		// length is the full size and loadsize is what has arrived, so the paused part.svl with 1
		// << 20 of 2 << 20 bytes shows as 1.00/2.00MB.
		row.put("length", length);
		row.put("loadsize", loadsize);
		row.put("status", status);
		row.put("unzip", 0);
		row.put("unzipfile", "");
		SQLiteDatabase db = app.openOrCreateDatabase("ioc_download.db", Context.MODE_PRIVATE, null);
		db.insert("file_download", null, row);
		db.close();
		return file;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row view at child index position, which matches the adapter position only while
	 * the list is unscrolled, and returns the next activity the click started, or null if none.
	 */
	static Intent tap(Activity list, int position) {
		ListView rows = list.findViewById(R.id.id_downList);
		rows.performItemClick(rows.getChildAt(position), position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * The taller screen lets all four rows be laid out as children, which the name loop reads
	 * through getChildCount.
	 */
	@Test
	@Config(qualifiers = "h900dp")
	public void localFilesListTheUsersDownloadsNewestFirstAndOpenEachKind() throws Exception {
		// 3 << 20 is 3145728 bytes, shown on the finished row as 3.00MB.
		File model = record("ann", "Gearbox.svl", "sview", 3 << 20, 3 << 20, 3, new byte[] {1});
		record("ann", "plan.dxf", "cad", 1 << 20, 1 << 20, 3, "0\nLINE\n10\n0\n20\n0\n11\n5\n21\n5\n0\nEOF\n".getBytes("UTF-8"));
		File notes = record("ann", "notes.pdf", "other", 1 << 20, 1 << 20, 3, new byte[] {1});
		record("ann", "part.svl", "sview", 2 << 20, 1 << 20, 2, new byte[] {1});
		record("bob", "secret.svl", "sview", 1 << 20, 1 << 20, 3, new byte[] {1});
		Activity list = Robolectric.buildActivity(ProjectActivity.class).setup().get();
		assertEquals("本地文件", text(list.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.GONE, list.findViewById(R.id.imb_top_bar_left_back).getVisibility());
		list.findViewById(R.id.imb_id_meu).performClick();
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1001, login.getIntExtra("bundle", 0));

		// Rows come newest first: part.svl, the fourth record, leads and Gearbox.svl, the first,
		// ends; bob's record is absent.
		ListView rows = list.findViewById(R.id.id_downList);
		String[] names = new String[rows.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = text(rows.getChildAt(i), R.id.id_childTitle);
		}
		assertArrayEquals(new String[] {"part.svl", "notes.pdf", "plan.dxf", "Gearbox.svl"}, names);
		assertEquals("1.00/2.00MB", text(rows.getChildAt(0), R.id.id_childSize));
		assertEquals("暂停下载", text(rows.getChildAt(0), R.id.id_note));
		assertEquals("2024-05-04 10:00", text(rows.getChildAt(0), R.id.id_tvtime));
		assertEquals("3.00MB", text(rows.getChildAt(3), R.id.id_childSize));
		assertEquals(View.INVISIBLE, rows.getChildAt(3).findViewById(R.id.id_framlayout).getVisibility());

		assertNull("a paused download does not open", tap(list, 0));
		// What a tap opens depends on the row's declare: other gives ACTION_VIEW on the file, cad
		// gives CadActivity, and sview gives CoreActivity with path, name and package name.
		Intent other = tap(list, 1);
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals(notes.getPath(), other.getData().getPath());
		Intent cad = tap(list, 2);
		assertEquals(CadActivity.class.getName(), cad.getComponent().getClassName());
		assertEquals("plan.dxf", cad.getStringExtra("name"));
		Activity drawing = Robolectric.buildActivity(CadActivity.class, cad).setup().get();
		assertEquals("plan.dxf", text(drawing.getWindow().getDecorView(), R.id.tv_title));
		assertNotNull(((ImageView) drawing.findViewById(R.id.cad_view)).getDrawable());
		Intent viewer = tap(list, 3);
		assertEquals(CoreActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(model.getPath(), viewer.getData().getPath());
		assertEquals("Gearbox.svl", viewer.getStringExtra("name"));
		assertEquals("com.ht.ebuild", viewer.getStringExtra("packagename"));

		list.findViewById(R.id.id_upload).performClick();
		assertEquals(View.GONE, rows.getVisibility());
		list.findViewById(R.id.id_download).performClick();
		assertEquals(View.VISIBLE, rows.getVisibility());
	}

	@Test
	public void tapOnAnUnzippedDownloadOpensOnlyItsUnzippedFile() throws Exception {
		File archive = record("ann", "pack.zip", "sview", 1 << 20, 1 << 20, 3, new byte[] {1});
		String unzipped = archive.getParent() + "/pack.svl";
		SQLiteDatabase db = app.openOrCreateDatabase("ioc_download.db", Context.MODE_PRIVATE, null);
		// With one row in the table, this unconditioned UPDATE marks just pack.zip as unzipped to
		// pack.svl.
		db.execSQL("UPDATE file_download SET unzip=1, unzipfile=?", new Object[] {unzipped});
		db.close();
		Activity list = Robolectric.buildActivity(TransActivity.class).setup().get();
		assertEquals(unzipped, tap(list, 0).getData().getPath());
		assertNull("one viewer only", shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void closedListNoLongerFollowsItsRowsDownloads() throws Exception {
		File file = record("ann", "gone.bin", "other", 100, 0, 2, new byte[0]);
		ActivityController<TransActivity> screen = Robolectric.buildActivity(TransActivity.class).setup();
		View row = ((ListView) screen.get().findViewById(R.id.id_downList)).getChildAt(0);
		screen.pause().stop().destroy();
		CountDownLatch failed = new CountDownLatch(1);
		// EventBus calls onEventMainThread for each FileResultEntity posted; the latch counts the
		// first one, whatever its outcome.
		Object listener = new Object() {
			public void onEventMainThread(FileResultEntity result) {
				failed.countDown();
			}
		};
		EventBus.getDefault().register(listener);
		// Starts a download of the destroyed row's url; once its result has been posted, the row
		// captured before destroy must still read as paused, showing the closed screen did not
		// update it.
		FileLoaderManager.download("http://files.example/download/gone.bin", file.getPath(), 1);
		waitFor(() -> failed.getCount() == 0);
		EventBus.getDefault().unregister(listener);
		assertEquals("暂停下载", text(row, R.id.id_note));
	}

	@Test
	public void swipeShowsDeleteWhichAsksThenRemovesTheRecordAndTheFile() throws Exception {
		record("ann", "old.svl", "sview", 1 << 20, 1 << 20, 3, new byte[] {1});
		File newest = record("ann", "new.svl", "sview", 1 << 20, 1 << 20, 3, new byte[] {1});
		Activity list = Robolectric.buildActivity(TransActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.id_downList);
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		// A leftward drag along the row's middle: down 10 px from the right edge, move to the
		// center 50 ms later, then up 10 px from the left edge at 100 ms.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rows.getWidth() - 10, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, rows.getWidth() / 2f, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertTrue(delete.isShown());
		delete.performClick();

		SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要删除?", ((TextView) ask.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Idling the main looper lets the work queued by the confirm click finish before the
		// record, the file and the adapter are checked; new.svl was row 0 because the list puts
		// the newest first.
		shadowOf(Looper.getMainLooper()).idle();
		List<FileEntity> left = FileLoaderManager.getAllDownloaded("file_download", "ann");
		assertEquals(1, left.size());
		assertEquals("old.svl", left.get(0).getName());
		assertTrue(!newest.exists());
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void progressButtonResumesAPausedDownloadAndPausesARunningOne() throws Exception {
		byte[] data = new byte[30000];
		Arrays.fill(data, (byte) 7);
		// The full 30000 bytes sit under download/ in the folder the host server was started with;
		// resuming part.bin must end with exactly these bytes.
		new File(folder.getRoot(), "download").mkdirs();
		Files.write(new File(folder.getRoot(), "download/part.bin").toPath(), data);
		// part.bin is a third loaded: 10000 of 30000 bytes in the file, status 2.
		File part = record("ann", "part.bin", "other", data.length, 10000, 2, Arrays.copyOf(data, 10000));
		// big.bin, written second, is row 0 on screen; its url is pointed below at a local socket.
		record("ann", "big.bin", "other", 100, 0, 0, new byte[0]);
		CountDownLatch paused = new CountDownLatch(1);
		try (ServerSocket slow = new ServerSocket(0)) {
			String url = "http://127.0.0.1:" + slow.getLocalPort() + "/big.bin";
			SQLiteDatabase db = app.openOrCreateDatabase("ioc_download.db", Context.MODE_PRIVATE, null);
			db.execSQL("UPDATE file_download SET url=? WHERE name='big.bin'", new Object[] {url});
			db.close();
			// The answer thread accepts the download's connection and sends nothing until the test
			// has paused, so the download is still running during both clicks; it then sends a
			// header for 10 bytes followed by only 5.
			Thread answer = new Thread(() -> {
				try (Socket s = slow.accept(); OutputStream out = s.getOutputStream()) {
					paused.await();
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n12345".getBytes("UTF-8"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			answer.start();
			Activity list = Robolectric.buildActivity(TransActivity.class).setup().get();
			ListView rows = list.findViewById(R.id.id_downList);
			View big = rows.getChildAt(0);
			assertEquals("暂停下载", text(big, R.id.id_note));
			big.findViewById(R.id.pg_progressbar).performClick();
			assertEquals("下载中", text(big, R.id.id_note));
			// The manager's loading map holds true for a running url and false once it is paused.
			assertEquals(Boolean.TRUE, FileLoaderManager.getLoadingMap().get(url));
			big.findViewById(R.id.pg_progressbar).performClick();
			assertEquals("暂停下载", text(big, R.id.id_note));
			assertEquals(Boolean.FALSE, FileLoaderManager.getLoadingMap().get(url));
			// Index 1 of the manager's list is taken as big.bin, the later record, so the pause
			// must also be stored in the database as status 2.
			assertEquals(2, FileLoaderManager.getAllDownloaded("file_download", "ann").get(1).getStatus());
			paused.countDown();
			answer.join();

			rows.getChildAt(1).findViewById(R.id.pg_progressbar).performClick();
			waitFor(() -> FileLoaderManager.getAllDownloaded("file_download", "ann").get(0).getStatus() == 3);
			assertArrayEquals(data, Files.readAllBytes(part.toPath()));
			// 30000 / 1048576 is about 0.0286, which the size label rounds to 0.03MB once the row
			// refreshes.
			waitFor(() -> text(rows.getChildAt(1), R.id.id_childSize).equals("0.03MB"));
		}
	}

	@Test
	public void resumeOnAScrolledRowFetchesTheDownloadTheRowShows() throws Exception {
		for (int i = 0; i < 8; i++) {
			record("ann", "f" + i + ".bin", "other", 100, 0, 2, new byte[0]);
		}
		Activity list = Robolectric.buildActivity(TransActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.id_downList);
		for (int i = 0; i < 20; i++) {
			rows.scrollListBy(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The url is read from the adapter item behind the last visible child, so the test checks
		// that the click resumes that item and not whichever item the recycled row view showed
		// first.
		String url = ((FileEntity) rows.getAdapter().getItem(rows.getLastVisiblePosition())).getUrl();
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.pg_progressbar).performClick();
		assertTrue(FileLoaderManager.getLoadingMap().containsKey(url));
		waitFor(() -> Boolean.FALSE.equals(FileLoaderManager.getLoadingMap().get(url)));
	}
}
