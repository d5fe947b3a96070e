/*
 * Drives the first-run guide and the login screen under Robolectric, against a host server started
 * fresh in a temporary folder for each test and closed after it. The guide test pages to the last
 * of four pages and follows its start button to the login. The login test walks one screen through
 * empty fields, a wrong password and a dead proxy port, and then a good login. After that it opens
 * the home screen from the intent the login started. Asynchronous answers are awaited with
 * waitFor, and the stored user preferences are read back through SharedPreferencesUtil.
 */
package ht.sv3d.community.expand;

import static com.ht.ebuild.WelcomActivityTest.nextStarted;
import static com.ht.ebuild.WelcomActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ht.ebuild.R;
import com.ht.ebuild.WelcomActivityTest;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hosts.HostServer;
import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.avtivity.WebHomeActivity;
import ht.sv3d.community.guide.GuideActivity;

/** The guide of the first run and the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HostServer server;

	@Before
	public void startServer() throws Exception {
		server = WelcomActivityTest.startShellServer(folder.getRoot());
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void guideHasFourPagesAndTheLastOnesButtonGoesToTheLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(ht.sview.R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages; idling the main looper lets the pager settle
		// before the button on that page is clicked.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(ht.sview.R.id.iv_start_sview).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertEquals(1, guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getInt("isFirstIn", 0));
	}

	@Test
	public void loginRefusesEmptyWrongAndUnreachableThenStoresTheUserAndOpensTheHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("bundle", 1000)).setup().get();
		EditText user = login.findViewById(R.id.usernameText);
		EditText password = login.findViewById(R.id.passwordText);
		// With both fields empty, the refusal toast is checked at once without waitFor, so this
		// check has to happen before any request goes out.
		login.findViewById(R.id.tv_login).performClick();
		assertEquals(app.getString(R.string.logininfoerror), ShadowToast.getTextOfLatestToast());

		user.setText("ann");
		password.setText("wrong");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> app.getString(R.string.loginerror).equals(ShadowToast.getTextOfLatestToast()));
		int closed;
		// Binding port 0 and then closing the socket gives a port that was free a moment ago and
		// has no listener, so pointing http.proxyPort at it makes the next login fail with a
		// network error instead of an answer.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// The current proxy port is kept so it can be put back before the final, successful login.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		password.setText("secret");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> app.getString(R.string.project_network_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		System.setProperty("http.proxyPort", port);
		login.findViewById(R.id.tv_login).performClick();
		Intent home = nextStarted(login);
		assertEquals(WebHomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Besides the login name and password typed in, the id and the display name are expected
		// to be ann too, and autologin is expected to be set to 1.
		String[][] stored = {{"userinfologinname", "ann"}, {"userinfopwd", "secret"}, {"userinfoid", "ann"},
				{"userinfoname", "ann"}, {"autologin", "1"}};
		for (String[] entry : stored) {
			assertEquals(entry[1], SharedPreferencesUtil.readspf("userinfo", entry[0], app).getValue());
		}

		WebHomeActivity web = Robolectric.buildActivity(WebHomeActivity.class, home).setup().get();
		assertEquals("ann", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.login-host.example/file/home.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.imb_top_bar_left_back).performClick();
		assertTrue(web.isFinishing());
	}
}
