/*
 * Collects feedback text and a contact string, then mails them as HTML together with the send
 * time, device model and app version name. onCreate builds a thank-you dialog and then calls
 * initialize to wire the views. sendEmail hands the network send to a background thread. That
 * thread reports back on the UI thread with either a network-error toast or the dialog, whose
 * button closes the activity. sendMail is set true when a send starts and false when its result
 * arrives.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ht.sview.R;
import ht.sview.util.MailSender;
import ht.sview.util.MailSenderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackActivity extends Activity {
    EditText contentV;
    EditText contactV;
    Button submitV;
    boolean sendMail = false;
    /**
     * Read in initialize; only its versionName is used, as the last line of the mail body.
     */
    PackageInfo pi;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sview_dialog_feedback);
        // Built up front so the background send can show it on success; confirming it finishes the
        // activity.
        dialog = new AlertDialog.Builder(this).setTitle(R.string.feedback)
                .setMessage(R.string.feedbackmsg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackActivity.this.finish();
                    }
                }).create();
        initialize();
    }

    protected void initialize() {
        PackageManager pm = getPackageManager();
        try {
            pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        contentV = (EditText) findViewById(R.id.id_contents);
        contactV = (EditText) findViewById(R.id.id_contact);
        submitV = (Button) findViewById(R.id.id_submit);
        submitV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must contain something besides whitespace; otherwise only a hint
                // toast is shown and nothing is sent.
                if (contentV.getText().toString().trim().length() == 0
                        || contactV.getText().toString().trim().length() == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.feecbacktips, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The parts are joined with <br/> tags because the mail goes out as HTML; the
                    // contact is not in the body but is prefixed to the subject by sendEmail.
                    sendEmail(getString(R.string.feedbackemailbody) + "<br/>"
                            + contentV.getText().toString().trim() + "<br/><br/>"
                            + getString(R.string.feecbacktime)

                            + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                            + "<br/>" + getString(R.string.feecbackdevice) + Build.MODEL + "<br/>"
                            + getString(R.string.feecbacksviewversion) + pi.versionName,
                            contactV.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Fills a MailSenderInfo for an authenticated SMTP send on port 25, with one account as both
     * sender and recipient. The network call runs on a new thread so it does not block the UI. The
     * method returns true as soon as that thread starts; the true outcome arrives later through
     * the UI-thread callback, not through this return value.
     */
    public boolean sendEmail(String content, String contact) {
        final MailSenderInfo mailInfo = new MailSenderInfo();

        mailInfo.setMailServerHost("smtp.163.com");
        mailInfo.setMailServerPort("25");
        mailInfo.setValidate(true);
        mailInfo.setUserName("feedback@mail.example"); // 你的邮箱地址
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
        mailInfo.setFromAddress("feedback@mail.example");
        mailInfo.setToAddress("feedback@mail.example");
        mailInfo.setSubject(contact + getString(R.string.feecbackemailSubject));
        mailInfo.setContent(content);
        // 这个类主要来发送邮件
        new MailSender();
        new Thread() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    // 发送html格式
                    sent = MailSender.sendHtmlMail(mailInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean result = sent;
                // The thanks once the server took the mail, else the network error
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMail = false;
                        if (!result) {
                            Toast.makeText(FeedbackActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
                        } else if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                });
            }
        }.start();
        sendMail = true;
        return sendMail;
    }
}
