package it.seldeto.utils.mail;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Classe astratta per l'invio delle e-mail: raccoglie i parametri di
 * connessione al server e del mittente, e costruisce la sessione JavaMail.
 */
public abstract class AbstractMailSender {

  /** Protocollo smtp. */
  private static final int PROTOCOLLO_SMTP     = 0;

  /** Protocollo smtp su ssl. */
  private static final int PROTOCOLLO_SMTPS    = 1;

  /** Protocollo smtp con starttls. */
  private static final int PROTOCOLLO_STARTTLS = 2;

  /** Server di posta. */
  protected String        host;

  /** Porta del server di posta. */
  protected Integer       port;

  /** Protocollo di invio (0 smtp, 1 smtps, 2 starttls). */
  protected int           protocollo;

  /** Indirizzo mail del mittente. */
  protected String        mailMittente;

  /** Nome del mittente. */
  protected String        nomeMittente;

  /** Indirizzo a cui rispondere. */
  protected String        mailRispondiA;

  /** Nome dell'indirizzo a cui rispondere. */
  protected String        nomeRispondiA;

  /** Message-ID dell'ultimo messaggio inviato (protocolli 1 e 2). */
  protected String        referenceId;

  /** Utente per l'autenticazione al server. */
  private String          utente;

  /** Password per l'autenticazione al server. */
  private String          password;

  /** Flag di debug della sessione JavaMail. */
  private boolean         debug;

  /** Logger su cui riportare il debug della sessione. */
  private Logger          logger;

  /**
   * @param host
   *        server di posta
   * @param port
   *        porta del server
   * @param protocol
   *        protocollo di invio (0 smtp, 1 smtps, 2 starttls)
   * @param mailMittente
   *        indirizzo mail del mittente
   * @throws MailSenderException
   *         argomento mancante o protocollo non gestito
   */
  protected AbstractMailSender(String host, Integer port, Integer protocol,
      String mailMittente) throws MailSenderException {
    if (host == null || port == null || protocol == null || mailMittente == null) {
      throw new MailSenderException(
          MailSenderException.CODICE_ERRORE_COSTRUTTORE_ARG_NON_VALIDO);
    }
    if (protocol < PROTOCOLLO_SMTP || protocol > PROTOCOLLO_STARTTLS) {
      MailSenderException e = new MailSenderException(
          MailSenderException.CODICE_ERRORE_PROTOCOLLO_NON_GESTITO);
      e.setParametri(new Object[] { protocol });
      throw e;
    }
    this.host = host;
    this.port = port;
    this.protocollo = protocol;
    this.mailMittente = mailMittente;
  }

  /**
   * Istanzia il sender di posta.
   * 
   * @param host
   *        server di posta
   * @param port
   *        porta del server
   * @param protocol
   *        protocollo di invio (0 smtp, 1 smtps, 2 starttls)
   * @param mailMittente
   *        indirizzo mail del mittente
   * @return il sender
   * @throws MailSenderException
   *         argomento mancante o protocollo non gestito
   */
  public static AbstractMailSender getInstance(String host, Integer port,
      Integer protocol, String mailMittente) throws MailSenderException {
    return new MailSender(host, port, protocol, mailMittente);
  }

  /**
   * Costruisce la sessione JavaMail per host, porta e protocollo, autenticata
   * se sono state impostate le credenziali.
   * 
   * @return la sessione
   */
  protected Session initSessioneMail() {
    String nomeProtocollo = protocollo == PROTOCOLLO_SMTPS ? "smtps" : "smtp";
    Properties props = new Properties();
    props.setProperty("mail.transport.protocol", nomeProtocollo);
    props.setProperty("mail.transport.protocol.rfc822", nomeProtocollo);
    props.setProperty("mail." + nomeProtocollo + ".host", host);
    props.setProperty("mail." + nomeProtocollo + ".port", port.toString());
    if (protocollo == PROTOCOLLO_STARTTLS) {
      props.setProperty("mail.smtp.starttls.enable", "true");
    }
    Authenticator autenticatore = null;
    if (utente != null) {
      props.setProperty("mail." + nomeProtocollo + ".auth", "true");
      autenticatore = new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(utente, password);
        }
      };
    }
    Session session = Session.getInstance(props, autenticatore);
    session.setDebug(debug);
    return session;
  }

  /**
   * Aggiunge i destinatari al messaggio; una lista null non aggiunge nulla.
   */
  protected void addRecipients(MimeMessage message, String[] indirizzi,
      Message.RecipientType tipo) throws MessagingException {
    if (indirizzi != null) {
      for (int i = 0; i < indirizzi.length; i++) {
        message.addRecipient(tipo, new InternetAddress(indirizzi[i]));
      }
    }
  }

  /**
   * @return l'indirizzo con il nome associato
   */
  protected InternetAddress createInternetAddress(String mail, String nome)
      throws UnsupportedEncodingException {
    return new InternetAddress(mail, nome);
  }

  public abstract void send(String[] mailDestinatari, String[] mailDestinatariCC,
      String[] mailDestinatariCCN, String oggettoMail, String testoMail,
      String[] pathFileAllegati) throws MailSenderException;

  public abstract void send(String[] mailDestinatari, String[] mailDestinatariCC,
      String[] mailDestinatariCCN, String oggettoMail, String testoMail,
      String[] pathFileAllegati, boolean htmlMail) throws MailSenderException;

  public abstract void send(String[] mailDestinatari, String[] mailDestinatariCC,
      String[] mailDestinatariCCN, String oggettoMail, String testoMail,
      String[] allegati, ByteArrayOutputStream[] byteArrayAllegati)
      throws MailSenderException;

  public abstract void send(String[] mailDestinatari, String[] mailDestinatariCC,
      String[] mailDestinatariCCN, String oggettoMail, String testoMail,
      String[] allegati, ByteArrayOutputStream[] byteArrayAllegati, boolean htmlMail)
      throws MailSenderException;

  public Logger getLogger() {
    return logger;
  }

  public void setLogger(Logger logger) {
    this.logger = logger;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setNomeMittente(String nomeMittente) {
    this.nomeMittente = nomeMittente;
  }

  public void setMailRispondiA(String mailRispondiA) {
    this.mailRispondiA = mailRispondiA;
  }

  public void setNomeRispondiA(String nomeRispondiA) {
    this.nomeRispondiA = nomeRispondiA;
  }

  public void setUtente(String utente) {
    this.utente = utente;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getReferenceId() {
    return referenceId;
  }

}
