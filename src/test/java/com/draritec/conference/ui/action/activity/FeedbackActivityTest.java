/*
 * Runs two activities under Robolectric. The feedback screen is checked for its input rule, for
 * the mail it sends to a local SMTP server started by the test, and for what it shows when that
 * server refuses the mail. The picture view is checked for scaling and closing. The mail goes out
 * in the background, so the tests run the main looper through waitFor until the result shows.
 */
package com.draritec.conference.ui.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ht.ebuild.WelcomActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hosts.MailServer;
import ht.sview.R;

/** The feedback screen, whose mail goes to the tests' SMTP server, and the picture view. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void feedbackWantsContentAndContactThenMailsItAndTheThanksCloseTheScreen() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = feedback.findViewById(R.id.id_contents);
		EditText contact = feedback.findViewById(R.id.id_contact);
		content.setText("The gear turns the wrong way");
		feedback.findViewById(R.id.id_submit).performClick();
		// With content but no contact, submitting only shows the tip toast and opens no thanks
		// dialog.
		assertEquals(app.getString(R.string.feecbacktips), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.dialog.isShowing());

		// The first argument is the address the mail must reach. The second test changes only the
		// second argument and gets a network error, so only this server setup accepts the app's
		// mail.
		try (MailServer server = MailServer.start("feedback@mail.example", "YOUR_MAIL_PASSWORD")) {
			contact.setText("tester@example.org");
			feedback.findViewById(R.id.id_submit).performClick();
			// Waits for the mail; null means none came in time.
			MailServer.Mail mail = server.await(20000);
			assertNotNull("no mail came", mail);
			assertEquals("feedback@mail.example", mail.to);
			// Parses the raw received bytes back into a MIME message. The subject is the contact
			// plus " - feedback", and the body holds the typed content.
			MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
					new ByteArrayInputStream(mail.data));
			assertEquals("tester@example.org - feedback", message.getSubject());
			assertTrue(message.getContent().toString().contains("The gear turns the wrong way"));
		}
		// The thanks dialog opens only once the send has finished, so the looper runs until it
		// shows; its positive button then closes the screen.
		waitFor(() -> feedback.dialog.isShowing());
		feedback.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackTheMailServerRefusesShowsTheErrorAndNoThanks() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.id_contents)).setText("The gear turns the wrong way");
		((EditText) feedback.findViewById(R.id.id_contact)).setText("tester@example.org");
		try (MailServer server = MailServer.start("feedback@mail.example", "another password")) {
			feedback.findViewById(R.id.id_submit).performClick();
			// A refused mail shows the neterror toast. Waiting inside the try keeps the server
			// running until the refusal has happened.
			waitFor(() -> app.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		}
		// After a failed send there is no thanks dialog, and the screen stays open.
		assertFalse(feedback.dialog.isShowing());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void pictureViewShowsThePictureScaledToTheScreenAndCloses() throws Exception {
		File picture = new File(app.getFilesDir(), "plan.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 4320x1080 picture, four times as wide as it is high.
			Bitmap.createBitmap(4320, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(app, DetailDocActivity.class).putExtra("picPath", picture.getPath());
		DetailDocActivity doc = Robolectric.buildActivity(DetailDocActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) doc.findViewById(R.id.id_pic)).getDrawable()).getBitmap();
		// Shown 1080 wide, keeping the ratio: 1080 * 1080 / 4320 = 270.
		assertEquals(1080, shown.getWidth());
		assertEquals(270, shown.getHeight());
		doc.findViewById(R.id.id_close_button).performClick();
		assertTrue(doc.isFinishing());
	}
}
