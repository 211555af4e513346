package ralleren.bsd.backseat.gmail;

import android.util.Base64;

import ralleren.bsd.backseat.common.StaticFunctions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail through SMTP over SSL and also acts as the session's Authenticator, so the stored
 * user and password are handed out on demand.
 */
public class MailSender extends Authenticator {
    private String user;
    private String password;
    private Session session;
    private Multipart _multipart;

    public MailSender(String serviceprov, String user, String password) {
        try{
            this.user = user;
            // The password arrives Base64-encoded and is decoded with the platform default charset
            // before use.
            byte[] decodedBytes = Base64.decode(password, Base64.DEFAULT);
            String AES_String = new String(decodedBytes);
            this.password = AES_String;

            // Any other provider leaves session null, so messages built later have no configured
            // session.
            if ( serviceprov.equalsIgnoreCase("google") ) {
                initialize_MailSender("smtp.gmail.com", "465");
            } else if (serviceprov.equalsIgnoreCase("yahoo") ) {
                initialize_MailSender("smtp.bizmail.yahoo.com", "465");
            }
        }catch (Exception e){
            String strException= "[Exception in MailSender:MailSender()] \n["+ e.toString() + "]";
            StaticFunctions.WriteinLogFile("MailSender",strException+"\n");
        }
    }

    private void initialize_MailSender(String hostname, String port_no) {
        try{
            Properties props = new Properties();
            props.setProperty("mail.host", hostname);
            props.setProperty("mail.smtp.port", port_no);
            props.setProperty("mail.smtp.quitwait", "false");
            props.setProperty("mail.transport.protocol", "smtp");
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.user", user);
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.ssl.enable", "true");
            props.put("mail.smtp.socketFactory.fallback", "false");
            props.put("mail.smtp.socketFactory.port", port_no);
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

            // getDefaultInstance returns the process-wide session, so once one exists, later
            // instances reuse it with the first host and authenticator.
            session = Session.getDefaultInstance(props, this);

        }catch (Exception ex){
            String strException = "[Exception in MailSender:initialize_MailSender] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MailSender",strException+"\n");
        }

    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Only sends when files is non-null; with null nothing is sent. Attachments are batched so no
     * single mail carries much more than the size limit.
     */
    public synchronized void sendMail(String subject, String body, String recipients, File[] files) throws Exception {
        if(files!=null){
            int splits = 0;
            double totalsize = 0;
            // The multipart is kept between calls, so leftovers from an earlier send are removed
            // before new files are attached.
            if(_multipart==null) {
                _multipart = new MimeMultipart();
            }else{
                clearAttachments();
            }
            for(File file : files){
                BodyPart attachments = new MimeBodyPart();
                DataSource fds = new FileDataSource(file);
                attachments.setDataHandler(new DataHandler(fds));
                attachments.setFileName(file.getName());
                _multipart.addBodyPart(attachments);
                totalsize += file.length();
                // split into several mails once the attachments exceed the size limit
                if(totalsize>24000000){
                    // Split mails get the part number after the first hyphen, e.g. "Logs-Day"
                    // becomes "Logs-1-Day"; a subject without a hyphen is left unchanged.
                    sendEmail(++splits>0?subject.replaceFirst("-","-"+splits+"-"):subject, body, recipients);
                    clearAttachments();
                    totalsize = 0;
                }
            }
            // Zero means the last file closed a batch and was already sent, or every file was
            // empty.
            if(totalsize>0) {
                // Numbered only if an earlier split happened, so a single mail keeps the plain
                // subject.
                sendEmail(splits>0?subject.replaceFirst("-","-"+(++splits)+"-"):subject, body, recipients);
            }
        }
    }

    /**
     * Failures are logged and swallowed, so sendMail's caller never learns a mail was lost.
     */
    private void sendEmail(String subject, String body, String recipients) {
        try {
            MimeMessage message = new MimeMessage(session);
            message.setSender(new InternetAddress(user));
            message.setSubject(subject);
            if(_multipart!=null){
                // The body is appended after the attachments into the shared multipart and is
                // removed only by the next clearAttachments.
                if(body!=null && body.length()>0) {
                    BodyPart messageBodyPart = new MimeBodyPart();
                    messageBodyPart.setText(body);
                    _multipart.addBodyPart(messageBodyPart);
                }
                message.setContent(_multipart);
            } else {
                message.setContent(new ByteArrayDataSource(body.getBytes()), "text/plain");
            }

            // A comma after the first character means a list; otherwise a single address is used.
            if (recipients.indexOf(',') > 0) {
                message.setRecipients(Message.RecipientType.TO,InternetAddress.parse(recipients));
            } else {
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
            }

            Transport.send(message);
        } catch (Exception ex) {
            String strException= "[Exception in MailSender:sendMail] \n["+ ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MailSender",strException+"\n");
        }
    }

    /**
     * Throws NullPointerException if called before sendMail has created the multipart.
     */
    public void clearAttachments() throws MessagingException{
        while(_multipart.getCount()>0) {
            _multipart.removeBodyPart(0);
        }
    }

    /**
     * Read-only in-memory DataSource for plain-text bodies; writing is not supported.
     */
    public class ByteArrayDataSource implements DataSource {
        private byte[] data;
        private String type;

        public ByteArrayDataSource(byte[] data, String type) {
            super();
            this.data = data;
            this.type = type;
        }

        public ByteArrayDataSource(byte[] data) {
            super();
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContentType() {
            if (type == null)
                return "application/octet-stream";
            else
                return type;
        }

        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(data);
        }

        public String getName() {
            return "ByteArrayDataSource";
        }

        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Not Supported");
        }
    }
    static {
        // Registered once when the class loads, before any session is created.
        java.security.Security.addProvider(new JSSEProvider());
    }

    /**
     * Existing .zip files are skipped; entries take the name after the last slash, so same-named
     * files in different folders collide.
     */
    public void zip(String[] _files, File zipFile) {
        try  {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];
            for (String f:_files) {
                if(f.endsWith(".zip")){
                    continue;
                }
                try {
                    FileInputStream fi = new FileInputStream(f);
                    origin = new BufferedInputStream(fi, BUFFER);
                    ZipEntry entry = new ZipEntry(f.substring(f.lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the last opened stream; if opening a file fails, the previous stream's
                // reference is still held and closed again.
                if (origin != null) {
                    origin.close();
                }
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int BUFFER = 1024000;
}
