package it.seldeto.utils.mail;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.search.SearchTerm;

/**
 * Interfaccia per la lettura delle e-mail.
 */
public interface IMailReceiver {

  /**
   * Apre la connessione e la cartella indicata.
   * 
   * @param folderName
   *        nome della cartella
   * @param openMode
   *        Folder.READ_ONLY o Folder.READ_WRITE
   */
  void connect(String folderName, int openMode) throws MessagingException;

  /**
   * @return tutti i messaggi della cartella aperta
   */
  Message[] getAllMail() throws MessagingException;

  /**
   * @param term
   *        criterio di ricerca
   * @return i messaggi della cartella aperta che soddisfano il criterio
   */
  Message[] filterMail(SearchTerm term) throws MessagingException;

}
