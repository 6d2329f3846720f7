/*
 * Sends mail through AbstractMailSender to a GreenMail server listening on loopback and inspects
 * what it received. Mail is read back through MailReceiver over IMAPS. Before each test a fresh
 * server starts on free ports with two users, and it stops after the test, so received-message
 * indexes always start from zero. For the whole class the JVM's default SSL context is replaced
 * once, so the SMTPS and IMAPS handshakes accept the server's certificate. The error test checks
 * the code and parameters of MailSenderException for each failing case.
 */
package it.seldeto.utils.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SubjectTerm;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Invio e lettura su server SMTP, SMTPS e IMAPS reali (GreenMail) in ascolto sul loopback. */
public class MailTest {

  @Rule
  public TemporaryFolder cartella = new TemporaryFolder();

  private GreenMail server;

  /** La JVM si fida del certificato di GreenMail, come farebbe con quello di un server reale. */
  @BeforeClass
  public static void fiduciaNelCertificato() throws Exception {
    // Builds a trust manager from the keystore bundled in the GreenMail library; once set as
    // default, it applies to every SSL connection opened later in this JVM.
    KeyStore certificati = KeyStore.getInstance("PKCS12");
    try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
      certificati.load(in, "changeit".toCharArray());
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(certificati);
    SSLContext contesto = SSLContext.getInstance("TLS");
    contesto.init(null, tmf.getTrustManagers(), null);
    SSLContext.setDefault(contesto);
  }

  @Before
  public void avvia() {
    // dynamicPort moves the test setups onto free ports, which are then read back through getSmtp,
    // getSmtps and getImaps.
    server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.SMTP,
        ServerSetupTest.SMTPS, ServerSetupTest.IMAPS }));
    server.start();
    // Login names and passwords used by the authenticated sends and by the reader.
    server.setUser("mittente@localhost", "mittente", "giusta");
    server.setUser("lettore@localhost", "lettore", "segreta");
  }

  @After
  public void ferma() {
    server.stop();
  }

  private AbstractMailSender sender(int protocollo) throws MailSenderException {
    // Protocol 1 goes to the SMTPS port; any other value, 0 or 2 here, goes to the plain SMTP
    // port.
    int porta = protocollo == 1 ? server.getSmtps().getPort() : server.getSmtp().getPort();
    return AbstractMailSender.getInstance("127.0.0.1", porta, protocollo, "mittente@localhost");
  }

  @Test
  public void smtpConDestinatariEAllegato() throws Exception {
    File allegato = cartella.newFile("relazione.txt");
    Files.write(allegato.toPath(), "contenuto allegato".getBytes());
    AbstractMailSender sender = sender(0);
    sender.setNomeMittente("Mario Rossi");
    sender.setMailRispondiA("risposte@localhost");
    sender.setNomeRispondiA("Ufficio");
    // Two TO, one CC and one BCC address give four deliveries, one copy per mailbox. The null
    // entry in the attachment paths adds no part, so each message has the text plus one
    // attachment.
    sender.send(new String[] { "a@localhost", "b@localhost" }, new String[] { "c@localhost" },
        new String[] { "nascosto@localhost" }, "Oggetto di prova", "Testo semplice",
        new String[] { allegato.getPath(), null });

    MimeMessage[] ricevuti = server.getReceivedMessages();
    assertEquals("una copia per casella", 4, ricevuti.length);
    for (MimeMessage messaggio : ricevuti) {
      assertEquals("Oggetto di prova", messaggio.getSubject());
      assertEquals(new InternetAddress("mittente@localhost", "Mario Rossi"), messaggio.getFrom()[0]);
      assertEquals(new InternetAddress("risposte@localhost", "Ufficio"), messaggio.getReplyTo()[0]);
      assertEquals(2, messaggio.getRecipients(Message.RecipientType.TO).length);
      assertEquals("c@localhost", messaggio.getRecipients(Message.RecipientType.CC)[0].toString());
      // The hidden address got its copy, yet no BCC header travels with the delivered message.
      assertEquals(null, messaggio.getRecipients(Message.RecipientType.BCC));
      Multipart parti = (Multipart) messaggio.getContent();
      assertEquals(2, parti.getCount());
      assertEquals("Testo semplice", parti.getBodyPart(0).getContent());
      assertTrue(parti.getBodyPart(0).isMimeType("text/plain"));
      assertEquals("relazione.txt", parti.getBodyPart(1).getFileName());
      assertEquals(Part.ATTACHMENT, parti.getBodyPart(1).getDisposition());
      assertEquals("contenuto allegato", GreenMailUtil.getBody(parti.getBodyPart(1)));
    }
  }

  @Test
  public void htmlConAllegatoInMemoria() throws Exception {
    ByteArrayOutputStream dati = new ByteArrayOutputStream();
    // Arbitrary bytes whose exact round trip shows the in-memory attachment is not altered by
    // encoding.
    byte[] contenuto = { 0, 1, 2, (byte) 0xff, 10, 13 };
    dati.write(contenuto);
    Logger logger = Logger.getAnonymousLogger();
    // Cut off from parent handlers, so the debug output goes only to the handler below, which
    // collects it for the final assert.
    logger.setUseParentHandlers(false);
    final StringBuilder log = new StringBuilder();
    logger.addHandler(new Handler() {
      public void publish(LogRecord record) {
        log.append(record.getMessage());
      }

      public void flush() {
      }

      public void close() {
      }
    });
    AbstractMailSender sender = sender(0);
    sender.setLogger(logger);
    sender.setDebug(true);
    // In this overload the names and streams are paired by index, and the last argument marks the
    // body as HTML. The second send passes no attachments and still arrives as a multipart
    // message.
    sender.send(new String[] { "a@localhost" }, null, null, "Html", "<p>Ciao <b>città</b></p>",
        new String[] { "dati.bin" }, new ByteArrayOutputStream[] { dati }, true);
    sender.send(new String[] { "a@localhost" }, null, null, "Html", "<p>Perché no?</p>", null, true);

    // Accented characters in the HTML body must survive the encoding in both messages.
    assertEquals("<p>Perché no?</p>", ((Multipart) server.getReceivedMessages()[1].getContent()).getBodyPart(0).getContent());
    MimeMessage messaggio = server.getReceivedMessages()[0];
    Multipart parti = (Multipart) messaggio.getContent();
    assertTrue(parti.getBodyPart(0).isMimeType("text/html"));
    assertEquals("<p>Ciao <b>città</b></p>", parti.getBodyPart(0).getContent());
    assertEquals("dati.bin", parti.getBodyPart(1).getFileName());
    ByteArrayOutputStream letti = new ByteArrayOutputStream();
    try (InputStream in = parti.getBodyPart(1).getInputStream()) {
      for (int b; (b = in.read()) != -1;) {
        letti.write(b);
      }
    }
    assertArrayEquals(contenuto, letti.toByteArray());
    // The debug output must reach the given logger, starting with the debug banner and including
    // the SMTP MAIL FROM exchange.
    assertTrue(log.toString(), log.toString().startsWith("JAVAMAIL debug mode ON") && log.toString().contains("MAIL FROM"));
  }

  /** Protocollo 1 su SMTPS; protocollo 2 chiede STARTTLS, che GreenMail 1.6 non offre, e prosegue in chiaro. */
  @Test
  public void smtpsEStarttlsConMessageId() throws Exception {
    for (int protocollo = 1; protocollo <= 2; protocollo++) {
      AbstractMailSender sender = sender(protocollo);
      sender.setUtente("mittente");
      sender.setPassword("giusta");
      sender.send(new String[] { "a@localhost" }, null, null, "Protocollo " + protocollo, "Testo", null);
      // Each round adds one message, so protocol n reads the message at index n - 1.
      MimeMessage messaggio = server.getReceivedMessages()[protocollo - 1];
      assertEquals("Protocollo " + protocollo, messaggio.getSubject());
      // getReferenceId must equal the delivered Message-ID header, angle brackets included.
      assertEquals(messaggio.getMessageID(), sender.getReferenceId());
      assertTrue(sender.getReferenceId().startsWith("<"));
    }
  }

  @Test
  public void erroriDiInvio() throws Exception {
    AbstractMailSender sender = sender(0);
    String mancante = new File(cartella.getRoot(), "manca.pdf").getPath();
    // A missing attachment fails before anything reaches the server, and the path is the error's
    // only parameter.
    verificaErrore(sender, new String[] { mancante }, "FILE_INESISTENTE", mancante);
    assertEquals(0, server.getReceivedMessages().length);

    sender.setUtente("mittente");
    sender.setPassword("sbagliata");
    // A wrong password gives AUTENTICAZIONE_KO with the sender address as its parameter.
    verificaErrore(sender, null, "AUTENTICAZIONE_KO", "mittente@localhost");

    int portaLibera;
    // Binding port 0 and closing the socket yields a port with nothing listening, so the
    // connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      portaLibera = socket.getLocalPort();
    }
    AbstractMailSender senzaServer = AbstractMailSender.getInstance("127.0.0.1", portaLibera, 0, "mittente@localhost");
    verificaErrore(senzaServer, null, "INVIO_MAIL_KO", "mittente@localhost");

    // Each row is host, port, protocol and the expected code: protocol 3 is out of range, while a
    // null host or a null port is rejected at construction.
    Object[][] costruzioni = { { "127.0.0.1", 25, 3, "PROTOCOLLO_KO" }, { null, 25, 0, "COSTRUTTORE_ARG_NON_VALIDO" },
        { "127.0.0.1", null, 0, "COSTRUTTORE_ARG_NON_VALIDO" } };
    for (Object[] costruzione : costruzioni) {
      try {
        AbstractMailSender.getInstance((String) costruzione[0], (Integer) costruzione[1], (Integer) costruzione[2], "m@localhost");
        fail("accettato " + costruzione[3]);
      } catch (MailSenderException e) {
        assertEquals(costruzione[3], e.getCodiceErrore());
        // Every construction error belongs to the MAIL_SENDER family.
        assertEquals("MAIL_SENDER", e.getFamiglia());
      }
    }
  }

  /**
   * Sends to one recipient with the given attachments and requires a MailSenderException with
   * exactly this code and one parameter.
   */
  private static void verificaErrore(AbstractMailSender sender, String[] allegati, String codice, String parametro) {
    try {
      sender.send(new String[] { "a@localhost" }, null, null, "Errore", "Testo", allegati);
      fail("atteso " + codice);
    } catch (MailSenderException e) {
      assertEquals(codice, e.getCodiceErrore());
      assertArrayEquals(new Object[] { parametro }, e.getParametri());
    }
  }

  @Test
  public void letturaImaps() throws Exception {
    GreenMailUtil.sendTextEmail("lettore@localhost", "x@localhost", "Primo", "uno", server.getSmtp().getServerSetup());
    GreenMailUtil.sendTextEmail("lettore@localhost", "x@localhost", "Secondo", "due", server.getSmtp().getServerSetup());
    // Waits until both messages are delivered, so the reader sees them both.
    server.waitForIncomingEmail(2);

    MailReceiver lettore = MailReceiver.getInstance("lettore", "segreta", "127.0.0.1",
        Integer.toString(server.getImaps().getPort()));
    // Reading before connect must fail with FOLDER_ERROR_MSG.
    try {
      lettore.getAllMail();
      fail("lettura senza connessione");
    } catch (MessagingException e) {
      assertEquals(MailReceiver.FOLDER_ERROR_MSG, e.getMessage());
    }
    lettore.connect(MailReceiver.INBOX_FOLDER_NAME, Folder.READ_ONLY);
    Message[] tutti = lettore.getAllMail();
    assertEquals(2, tutti.length);
    // Messages come back in arrival order.
    assertEquals("Primo", tutti[0].getSubject());
    Message[] filtrati = lettore.filterMail(new SubjectTerm("Secondo"));
    assertEquals(1, filtrati.length);
    assertEquals("due", filtrati[0].getContent().toString().trim());

    // a second connect closes the first connection; a folder that can't be opened releases its own
    Store primo = lettore.store;
    lettore.connect(MailReceiver.INBOX_FOLDER_NAME, Folder.READ_ONLY);
    assertFalse(primo.isConnected());
    assertEquals(2, lettore.getAllMail().length);
    try {
      lettore.connect("Inesistente", Folder.READ_ONLY);
      fail("aperta una cartella che non esiste");
    } catch (MessagingException e) {
      // A failed folder open must leave the store disconnected too.
      assertFalse(lettore.store.isConnected());
    }
  }

}
