package it.seldeto.utils.mail;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.SearchTerm;

/**
 * Implementazione della classe per la lettura delle e-mail.
 * Attualmente queste strategia è implementata solamente per il protocollo
 * IMAP su SSL (imaps).
 */
public class MailReceiver implements IMailReceiver {

  /**
   * Messaggio di errore in caso non sia stata specificata la cartella in cui 
   * operare
   */
  protected static final String FOLDER_ERROR_MSG = 
    "Impossibile leggere le mail: nessuna cartella aperta";
  
  /**
   * Stringa identificativa della cartella standard INBOX
   */
  public static final String INBOX_FOLDER_NAME = "INBOX";

  /**
   * Nome dell'account mail associato all'istanza della classe
   */
  protected String mail;
  
  /**
   * Password associata all'account mail
   */
  protected String password;
  
  /**
   * Nome del server associato all'account mail
   */
  protected String server;
  
  /**
   * Porta del server mail attraverso la quale avviene la connessione per 
   * leggere le mail
   */
  protected String port;
  
  /**
   * Protocollo di lettura associato
   */
  protected String protocol;
  
  /**
   * Flag Secure Socket Layer
   */
  protected boolean ssl;
  
  /**
   * Store associato alla connessione instaurata
   */
  protected Store store;
  
  /**
   * Cartella dei messaggi associata alla connessione instaurata
   */
  protected Folder folder;
  
  protected MailReceiver(String mail, String password,
      String server, String port) throws MessagingException {
    this.mail = mail;
    this.password = password;
    this.server = server;
    this.port = port;
    // The constructor always fixes SSL on and the protocol to imaps, so getConnectionProperties
    // builds only imaps keys whatever server or port is given.
    ssl = true;
    protocol = "imaps";
  }  
  
  public static MailReceiver getInstance(String mail, String password,
      String server, String port) throws MessagingException {
    return new MailReceiver(mail, password, server, port);
  }

  /**
   * Apertura connessione al server della casella di posta
   * 
   * @see it.seldeto.utils.mail.IMailReceiver#connect(java.lang.String, int)
   */
  @Override
  public void connect(String folderName, int openMode) throws MessagingException {
    // a repeated connect first closes the previous connection, and with it its folder
    if (store != null) {
      store.close();
    }
    Properties props = getConnectionProperties();
    Session session = Session.getInstance(props);
    // The store protocol is read back from the same properties, so it always matches the
    // "mail.<protocol>.*" keys set for host, port and auth.
    store = session.getStore(props.getProperty("mail.store.protocol"));
    store.connect(mail, password);
    // Store and folder are kept in fields; the read methods use the folder opened here, so connect
    // must run before them.
    folder = store.getFolder(folderName);
    try {
      folder.open(openMode);
    } catch (MessagingException e) {
      // the folder can't be opened: the connection to the server is released
      store.close();
      throw e;
    }
  }
  
  /**
   * Lettura di tutti i messaggi della cartella aperta
   * 
   * @see it.seldeto.utils.mail.IMailReceiver#getAllMail()
   */
  @Override
  public Message[] getAllMail() throws MessagingException {
    try {
      // Before connect the folder is null; the resulting NullPointerException is turned into a
      // MessagingException with FOLDER_ERROR_MSG.
      return folder.getMessages();
    } catch (NullPointerException e) {
      throw new MessagingException(FOLDER_ERROR_MSG, e);
    }
  }
  
  /**
   * Recupero dei messaggi filtrati in base ai terms
   * 
   * @see it.seldeto.utils.mail.IMailReceiver#filterMail(
   *  javax.mail.search.SearchTerm)
   */
  @Override
  public Message[] filterMail(SearchTerm term) throws MessagingException {
    try {
      // Same rule as getAllMail: with no open folder the NullPointerException becomes a
      // MessagingException with FOLDER_ERROR_MSG.
      return folder.search(term);
    } catch (NullPointerException e) {
      throw new MessagingException(FOLDER_ERROR_MSG, e);
    }
  }

  /**
   * Recupero delle proprietà per la connessione. Ad ora sono fisse (imaps)
   * 
   * @return Proprietà correpondenti al protocollo di lettura selezionato
   */
  protected Properties getConnectionProperties() {
    Properties props = new Properties();
    if (ssl) {
      // With protocol "imaps" this sets the key "mail.imaps.ssl.enable" to "true".
      props.setProperty("mail." + protocol + ".ssl.enable", 
          Boolean.toString(ssl));
    }
    props.setProperty("mail.store.protocol", protocol);
    props.setProperty("mail." + protocol + ".host", server);
    // Port is kept as a String because Properties holds only string values.
    props.setProperty("mail." + protocol + ".port", port);
    props.setProperty("mail." + protocol + ".auth", Boolean.toString(true));
    return props;
  }
  
}
