package ht.sview.util;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过 SMTP 发送邮件
 */
public class MailSender {

	/**
	 * Sends mailInfo's content as an HTML mail (UTF-8) over SMTP, logging in with the user name
	 * and password when mailInfo.isValidate(). Blocks until the server accepted or refused it, so
	 * call it off the main thread. Returns true when the mail was sent.
	 */
	public static boolean sendHtmlMail(MailSenderInfo mailInfo) {
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			authenticator = new MailAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
		}
		Session session = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			Message mailMessage = new MimeMessage(session);
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			mailMessage.setRecipient(Message.RecipientType.TO,
					new InternetAddress(mailInfo.getToAddress()));
			((MimeMessage) mailMessage).setSubject(mailInfo.getSubject(), "UTF-8");
			mailMessage.setSentDate(new Date());
			mailMessage.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/** Gives the SMTP server the user name and password. */
	static class MailAuthenticator extends Authenticator {
		private final String userName;
		private final String password;

		MailAuthenticator(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}
}
