/*
 * Holds the settings and content of one outgoing mail in plain mutable fields set one by one.
 * getProperties turns the server fields into mail session properties, and the sender reads the
 * rest through the getters. Nothing is checked here, so any field left unset stays null.
 */
package ht.sview.util;

import java.util.Properties;

/**
 * 发送邮件需要的信息：SMTP 服务器、账号和邮件内容
 */
public class MailSenderInfo {
	private String mailServerHost;
	/**
	 * Kept as a string because it goes straight into the session properties; 25 is the standard
	 * SMTP port.
	 */
	private String mailServerPort = "25";
	/**
	 * When true, getProperties asks for SMTP authentication, and the sender logs in with userName
	 * and password.
	 */
	private boolean validate = false;
	private String userName;
	private String password;
	private String fromAddress;
	private String toAddress;
	private String subject;
	private String content;

	/**
	 * The mail session properties: SMTP host, port and whether the server wants authentication.
	 */
	public Properties getProperties() {
		// Built fresh on each call, so later field changes show up in the next call. Properties
		// rejects a null value, so the host must be set first.
		Properties p = new Properties();
		p.put("mail.smtp.host", mailServerHost);
		p.put("mail.smtp.port", mailServerPort);
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
