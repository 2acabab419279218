/*
 * Sends one email over SMTP with JavaMail, returning true once the transport has sent it and
 * false, with the exception logged, on any failure. The short overload supplies a fixed server
 * setup and forwards to the full one. The full one turns its string settings into session
 * properties, builds the message with recipients and an optional file attachment, then connects,
 * sends and closes. It is synchronized on the class, so only one send runs at a time.
 */
package com.info.commanfunction;

import android.util.Log;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer
{
	public static boolean sendMail(String username, String password,
			String[] toArr_To, String[] toArr_Cc, String[] toArr_Bcc,
			String subject, String body, String Attachmentpath,
			String AttachmentName, String fromname) {
		// Fixed setup: host smtp.gmail.com, port 465 with SSL sockets, STARTTLS and authentication
		// on, debug tracing on, and no fallback to a plain socket.
		return Mailer.sendMail(username, password, "smtp.gmail.com", "465",
				"true", "true", true, "javax.net.ssl.SSLSocketFactory",
				"false", toArr_To, toArr_Cc, toArr_Bcc, subject, body,
				Attachmentpath, AttachmentName, fromname);
	}

	public static synchronized boolean sendMail(String username,
			String password, String mailhost, String port, String starttls,
			String auth, final boolean debug, String socketFactoryClass,
			String fallback, String[] to_recipients, String[] cc_recipients,
			String[] bcc_recipients, String subject, String Body,
			String Attachment_path, String AttachmentName, String fromName) {
		Properties props = new Properties();

		props.put("mail.smtp.user", username);
		props.put("mail.smtp.host", mailhost);

		// An empty string leaves the setting out so the library default applies; the socket
		// factory class and fallback below follow the same rule.
		if (!"".equals(port))
			props.put("mail.smtp.port", port);

		if (!"".equals(starttls)) {
			props.put("mail.smtp.starttls.enable", starttls);
		}
		props.put("mail.smtp.auth", auth);

		if (debug) {
			props.put("mail.smtp.debug", "true");
		} else {
			props.put("mail.smtp.debug", "false");
		}

		if (!"".equals(port))
			props.put("mail.smtp.socketFactory.port", port);
		if (!"".equals(socketFactoryClass))
			props.put("mail.smtp.socketFactory.class", socketFactoryClass);
		if (!"".equals(fallback))
			props.put("mail.smtp.socketFactory.fallback", fallback);

		try {
			Session session = Session.getDefaultInstance(props, null);
			session.setDebug(debug);
			MimeMessage msg = new MimeMessage(session);

			msg.setText(Body);
			msg.setSubject(subject);
			// Written as name<address>, which InternetAddress parses into a display name and an
			// address; the username serves as the sender address.
			msg.setFrom(new InternetAddress(fromName + "<" + username + ">"));

			// Each array must be non-null; an empty array adds no recipients of that kind, and a
			// malformed address aborts the send with false.
			for (int i = 0; i < to_recipients.length; i++) {
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(
						to_recipients[i]));
			}

			for (int i = 0; i < cc_recipients.length; i++) {
				msg.addRecipient(Message.RecipientType.CC, new InternetAddress(
						cc_recipients[i]));
			}
			for (int i = 0; i < bcc_recipients.length; i++) {
				msg.addRecipient(Message.RecipientType.BCC, new InternetAddress(
						bcc_recipients[i]));
			}

			// With a path, the HTML body is the first part and the file is a second part labelled
			// AttachmentName; without one, the message is just the HTML body. Either way, this
			// content replaces the plain text set by setText above.
			if (!Attachment_path.equals("")) {
				BodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setContent(Body, "text/html");

				Multipart multipart = new MimeMultipart();
				multipart.addBodyPart(messageBodyPart);

				messageBodyPart = new MimeBodyPart();
				String filename = Attachment_path;
				DataSource source = new FileDataSource(filename);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(AttachmentName);
				multipart.addBodyPart(messageBodyPart);

				msg.setContent(multipart);
			} else {
				msg.setContent(Body, "text/html");
			}
			// Updates headers such as Content-Type and Message-ID to match the content before
			// sending.
			msg.saveChanges();

			Transport transport = session.getTransport("smtp");
			transport.connect(mailhost, username, password);
			// The finally closes the connection even when sending throws.
			try {
				transport.sendMessage(msg, msg.getAllRecipients());
			} finally {
				transport.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception in sending", e.toString());
			return false;
		}
	}
}
