/*
 * Checks the long form of Mailer.sendMail against a GreenMail SMTP server bound to the loopback
 * address on a free port. Three sends run: a plain HTML mail, one with a CC and a file attachment,
 * and one with a wrong password that must return false. The server must then hold exactly the
 * first two, which are read back for subject, sender display name, recipients, HTML body and the
 * attachment's bytes.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.info.commanfunction.Mailer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Mailer.sendMail delivers to an SMTP server on this machine. The short form only fixes the
 * mail provider's host and SSL settings and hands on to the long form, so the long form is what is
 * called here; the provider's host is not (and an SMTPS server does not start inside the sandbox).
 */
@RunWith(AppTestRunner.class)
public class MailerTest {

    @Test
    public void sendsWithAndWithoutAttachment() throws Exception {
        // The loopback address text is used both to bind the server and as the host Mailer
        // connects to, so the two always match.
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // Port 0 with dynamicPort lets GreenMail choose a free port, which is read back below for
        // the send calls.
        GreenMail server = new GreenMail(new ServerSetup(0, loopback, ServerSetup.PROTOCOL_SMTP).dynamicPort());
        server.start();
        try {
            // The account is the sender's SMTP login; the refused case below sends with a
            // different password.
            server.setUser("tech1@quality.example", "tech1@quality.example", "secret");
            String port = String.valueOf(server.getSmtp().getPort());
            // Copies a known PNG to a temporary file, so the attachment is a real file whose bytes
            // can be compared after delivery.
            File attachment = File.createTempFile("report", ".png");
            attachment.deleteOnExit();
            byte[] bytes = Files.readAllBytes(new File("stubs/backend/files/C_findings/finding_3001.png").toPath());
            Files.write(attachment.toPath(), bytes);

            // An empty path and name send no attachment, which the checks below expect as a single
            // HTML body rather than a multipart.
            assertTrue(send(loopback, port, "secret", new String[] {"cust@customer.example"}, new String[0],
                    "Your survey", "", ""));
            assertTrue(send(loopback, port, "secret", new String[0], new String[] {"boss@customer.example"},
                    "Audit report", attachment.getPath(), "finding.png"));
            // A refused authentication comes back as false rather than an exception.
            assertFalse("a refused login gives false", send(loopback, port, "wrong",
                    new String[] {"cust@customer.example"}, new String[0], "Refused", "", ""));
            // Waits up to 10 seconds for two messages; the refused send never arrives, so two is
            // the full count.
            assertTrue(server.waitForIncomingEmail(10000, 2));

            MimeMessage[] received = server.getReceivedMessages();
            // Exactly two confirms the refused send left nothing on the server.
            assertEquals(2, received.length);
            MimeMessage plain = received[0];
            assertEquals("Your survey", plain.getSubject());
            // The last sendMail argument becomes the display name in front of the sender's
            // address.
            assertEquals("Tech One <tech1@quality.example>", plain.getFrom()[0].toString());
            assertEquals("cust@customer.example", plain.getRecipients(Message.RecipientType.TO)[0].toString());
            assertTrue(plain.getContentType().startsWith("text/html"));
            // Trimmed because the delivered content may carry line breaks around the HTML.
            assertEquals("<b>Hello</b>", String.valueOf(plain.getContent()).trim());

            MimeMessage withFile = received[1];
            assertEquals("boss@customer.example", withFile.getRecipients(Message.RecipientType.CC)[0].toString());
            // With an attachment the message is a multipart: the HTML body first, then the file.
            MimeMultipart parts = (MimeMultipart) withFile.getContent();
            assertEquals(2, parts.getCount());
            assertEquals("<b>Hello</b>", String.valueOf(parts.getBodyPart(0).getContent()).trim());
            BodyPart file = parts.getBodyPart(1);
            assertEquals("finding.png", file.getFileName());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            file.getDataHandler().writeTo(got);
            // Byte-for-byte equality shows the attachment was encoded and decoded without change.
            assertArrayEquals(bytes, got.toByteArray());
        } finally {
            // Stopped in finally so the server and its port are released even when an assertion
            // fails.
            server.stop();
        }
    }

    /** The long form as a plain SMTP send with auth, recipients as given, an HTML body. */
    private static boolean send(String host, String port, String password, String[] to, String[] cc,
            String subject, String path, String name) {
        // Arguments in the order this call gives them: account, password, host, port, two flag
        // strings, a boolean, two empty strings, the To, CC and an empty third recipient list,
        // subject, HTML body, attachment path and name, and the display name.
        return Mailer.sendMail("tech1@quality.example", password, host, port, "false", "true", false, "", "",
                to, cc, new String[0], subject, "<b>Hello</b>", path, name, "Tech One");
    }
}
