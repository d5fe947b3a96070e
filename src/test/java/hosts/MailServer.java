package hosts;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The mail server of the tests: an SMTP server from Maven Central (subethasmtp) on a free port of
 * 127.0.0.1 that takes mail only from the account it was given and keeps what it receives. The
 * code's SMTP host stays as it is: start() points the JVM's SOCKS proxy (socksProxyHost and
 * socksProxyPort, which plain sockets such as javax.mail's follow) at a small relay here, which
 * hands every connection to port 25 to this server and refuses any other, so no mail leaves the
 * machine. The ports are free ones, so several test JVMs can run at once.
 */
public class MailServer implements Closeable {
	/** A mail as the server received it. */
	public static class Mail {
		public final String from;
		public final String to;
		public final byte[] data;

		Mail(String from, String to, byte[] data) {
			this.from = from;
			this.to = to;
			this.data = data;
		}
	}

	private static final int SMTP_PORT = 25;
	private final List<Mail> mails = new ArrayList<Mail>();
	private final SMTPServer smtp;
	private final ServerSocket relay;

	private MailServer(final String user, final String password) throws IOException {
		smtp = new SMTPServer.Builder().bindAddress(InetAddress.getLoopbackAddress()).port(0).requireAuth()
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((u, p, context) -> {
					if (!user.equals(u) || !password.equals(p)) {
						throw new LoginFailedException();
					}
				})).simpleMessageListener(new SimpleMessageListener() {
					@Override
					public boolean accept(String from, String recipient) {
						return true;
					}

					@Override
					public void deliver(String from, String recipient, InputStream data) throws IOException {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						copy(data, bytes);
						synchronized (mails) {
							mails.add(new Mail(from, recipient, bytes.toByteArray()));
							mails.notifyAll();
						}
					}
				}).build();
		relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts the server for the account user/password and routes the JVM's SMTP to it. */
	public static MailServer start(String user, String password) throws IOException {
		MailServer s = new MailServer(user, password);
		s.smtp.start();
		Thread accept = new Thread(s::accept, "socks relay");
		accept.setDaemon(true);
		accept.start();
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(s.relay.getLocalPort()));
		return s;
	}

	/** The first mail received, waiting up to ms for it; null if none came. */
	public Mail await(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		synchronized (mails) {
			while (mails.isEmpty() && System.currentTimeMillis() < end) {
				mails.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			return mails.isEmpty() ? null : mails.get(0);
		}
	}

	@Override
	public void close() throws IOException {
		System.clearProperty("socksProxyHost");
		System.clearProperty("socksProxyPort");
		relay.close();
		smtp.stop();
	}

	private void accept() {
		while (!relay.isClosed()) {
			try {
				final Socket client = relay.accept();
				Thread t = new Thread(() -> serve(client), "socks connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One SOCKS 5 connection (no authentication, CONNECT only) to port 25. */
	private void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (in.read() != 5) {
				return;
			}
			in.readFully(new byte[in.read()]);
			out.write(new byte[] {5, 0});
			byte[] head = new byte[4];
			in.readFully(head);
			int length = head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read();
			in.readFully(new byte[length]);
			int port = in.readUnsignedShort();
			if (head[1] != 1 || port != SMTP_PORT) {
				out.write(new byte[] {5, 2, 0, 1, 0, 0, 0, 0, 0, 0});
				return;
			}
			try (Socket server = new Socket(Proxy.NO_PROXY)) {
				server.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), smtp.getPortAllocated()));
				out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
				Thread back = new Thread(() -> {
					try {
						copy(server.getInputStream(), out);
						c.shutdownOutput();
					} catch (IOException e) {
						// the client went away
					}
				}, "socks reply");
				back.setDaemon(true);
				back.start();
				copy(in, server.getOutputStream());
				server.shutdownOutput();
				back.join();
			}
		} catch (IOException | InterruptedException e) {
			// the connection ends
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			out.flush();
		}
	}
}
