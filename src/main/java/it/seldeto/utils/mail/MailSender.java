package it.seldeto.utils.mail;

import com.sun.mail.smtp.SMTPMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

class MailSender extends AbstractMailSender {
    
    public MailSender(String host, Integer port, Integer protocol, String mailSender)
          throws MailSenderException {
        super(host, port, protocol, mailSender);
    }
    
    /**
     * Invio del messaggio.
     * 
     * @param mailDestinatari
     *      Elenco destinatari del messaggio
     * @param mailDestinatariCC
     *      Elenco destinatari in CC del messaggio
     * @param mailDestinatariCCN
     *      Elenco destinatari in CC Nascosto del messaggio
     * @param oggettoMail
     *      Oggetto del messaggio
     * @param testoMail
     *      Corpo del messaggio
     * @param pathFileAllegati 
     *      Lista dei path dei file allegati            
     */
  @Override
  public void send(
        String[] mailDestinatari, String[] mailDestinatariCC,
        String[] mailDestinatariCCN,
        String oggettoMail, String testoMail, String[] pathFileAllegati)
      throws MailSenderException {
    send(mailDestinatari, mailDestinatariCC, mailDestinatariCCN, oggettoMail, 
        testoMail, pathFileAllegati, false);
  }    
  
  
    /**
     * Invio del messaggio.
     * 
     * @param mailDestinatari
     *      Elenco destinatari del messaggio
     * @param mailDestinatariCC
     *      Elenco destinatari in CC del messaggio
     * @param mailDestinatariCCN
     *      Elenco destinatari in CC Nascosto del messaggio
     * @param oggettoMail
     *      Oggetto del messaggio
     * @param testoMail
     *      Corpo del messaggio
     * @param pathFileAllegati 
     *      Lista dei path dei file allegati
     *      
     * @param htmlMail
     *          Indica se il testo della mail va inviato in formato html (per default false)              
     */
  @Override
  public void send(
    String[] mailDestinatari, String[] mailDestinatariCC,
    String[] mailDestinatariCCN,
    String oggettoMail, String testoMail, String[] pathFileAllegati, boolean htmlMail)
      throws MailSenderException {
    Session session = initSessioneMail();
    ByteArrayOutputStream log = null;
    // JavaMail debug output is captured in memory only when a logger exists; the finally block
    // writes it to that logger once, whether sending succeeds or fails.
    if (session.getDebug() && getLogger() != null) {
      log = new ByteArrayOutputStream();
      session.setDebugOut(new PrintStream(log));
    }

    MimeMessage message = new MimeMessage(session);
    BodyPart messageBodyPart;
    try {
      //definisco il destinatario, l'oggetto, la data di spedizione
      addRecipients(message, mailDestinatari, Message.RecipientType.TO);
      addRecipients(message, mailDestinatariCC, Message.RecipientType.CC);
      addRecipients(message, mailDestinatariCCN, Message.RecipientType.BCC);

      // Sender and reply-to names are passed through createInternetAddress, whose encoding failure
      // surfaces as UnsupportedEncodingException and is mapped to the RFC822 format code.
      message.setFrom(createInternetAddress(mailMittente, nomeMittente));
      if (mailRispondiA != null) {
        message.setReplyTo(new InternetAddress[]{
        createInternetAddress(mailRispondiA, nomeRispondiA)});
      }

      message.setSubject(oggettoMail);
      message.setSentDate(new Date());
      // Create a multipart message for attachment
      Multipart multipart = new MimeMultipart();
      // il testo
      messageBodyPart = new MimeBodyPart();
      if (htmlMail) {
        messageBodyPart.setContent(testoMail, "text/html; charset=UTF-8");
      } else {
        messageBodyPart.setText(testoMail);
      }

      // The text part is always added first, so even a message with no attachments is sent as
      // multipart.
      multipart.addBodyPart(messageBodyPart);
      // Create second body part con l'allegato
      if (pathFileAllegati != null) {
        String pathFileAllegato = null;
        for (int i = 0; i < pathFileAllegati.length; i++) {
          pathFileAllegato = pathFileAllegati[i];
          // Null entries in the path list are skipped, not treated as errors.
          if (pathFileAllegato != null) {
            //aggiungo un file in allegato
            File fileAllegato = new File(pathFileAllegato);
            MailSenderException ms = null;
            // Missing or unreadable files abort the whole send before anything is transmitted; the
            // path goes into the exception parameters.
            if (!fileAllegato.exists()) {
              ms = new MailSenderException(
                  MailSenderException.CODICE_ERRORE_FILE_INESISTENTE);
              ms.setParametri(new Object[]{
                pathFileAllegato});
              throw ms;

            } else {
              if (!fileAllegato.canRead()) {
                ms = new MailSenderException(
                  MailSenderException.CODICE_ERRORE_FILE_NO_ACCESSIBILE);
                ms.setParametri(new Object[]{
                  pathFileAllegato});
                throw ms;
              }
            }
            messageBodyPart = null;
            messageBodyPart = new MimeBodyPart();
            DataSource source = new FileDataSource(fileAllegato);
            messageBodyPart.setDataHandler(new DataHandler(source));
            messageBodyPart.setFileName(fileAllegato.getName());
            multipart.addBodyPart(messageBodyPart);
          }
        }
      }

      // Put parts in message
      message.setContent(multipart);

      //invio del messaggio in base al protocollo utilizzato
      switch (protocollo) {
        // Protocol 0 sends the message as built; protocols 1 and 2 share the SMTPMessage path
        // below.
        case 0:
          // smtp
          Transport.send(message);
          break;
        case 1:
          // assumo che sia solo smtps (== smtp over ssl)  
          // no break
        case 2:
          // starttls
          SMTPMessage msgWrapped = new SMTPMessage(message);
          // The wrapper asks for 8-bit MIME, failure-only delivery notifications and returned
          // headers only; saveChanges must precede send so headers, including the Message-ID, are
          // final.
          msgWrapped.setAllow8bitMIME(true);
          msgWrapped.setNotifyOptions(SMTPMessage.NOTIFY_FAILURE);
          msgWrapped.setReturnOption(SMTPMessage.RETURN_HDRS);
          msgWrapped.saveChanges();

          Transport.send(msgWrapped);
          // referenceId is set only on the protocol 1 and 2 path; plain smtp leaves it unchanged.
          referenceId = msgWrapped.getMessageID();
          break;
        // Any other protocol value sends nothing and raises no error.
        default:
          break;
      }
    } catch (AuthenticationFailedException af) {
      MailSenderException ms = new MailSenderException(
          MailSenderException.CODICE_ERRORE_AUTENTICAZIONE, af);
      ms.setParametri(new Object[]{
        mailMittente});
      throw ms;
    } catch (MessagingException ex) {
      // e' impossibile instaurare la connessione o inviare il messaggio
      MailSenderException ms = new MailSenderException(
          MailSenderException.CODICE_ERRORE_INVIO_MAIL_KO, ex);
      ms.setParametri(new Object[]{
        mailMittente});
      throw ms;
    } catch (UnsupportedEncodingException ue) {
      MailSenderException ms = new MailSenderException(
          MailSenderException.CODICE_ERRORE_FORMATO_MAIL_NO_RFC822, ue);
      ms.setParametri(new Object[]{
        mailMittente});
      throw ms;
    } catch (Throwable t) {
      // MailSenderException thrown for attachment problems is rethrown unchanged; anything else is
      // wrapped as an unexpected error.
      if (t instanceof MailSenderException) {
        throw (MailSenderException) t;
      } else {
        throw new MailSenderException(
            MailSenderException.CODICE_ERRORE_INASPETTATO, t);
      }
    } finally {
      if(log!=null) {
        getLogger().info("JAVAMAIL debug mode ON\n" + log.toString());
        try {
          log.close();
        } catch (IOException e) {
          //Non dovrebbe accadere, ignoro l'errore
        }
      }
    }
  }

  
  
  
    /**
     * Invio del messaggio.
     * 
     * @param mailDestinatari
     *      Elenco destinatari del messaggio
     * @param mailDestinatariCC
     *      Elenco destinatari in CC del messaggio
     * @param mailDestinatariCCN
     *      Elenco destinatari in CC Nascosto del messaggio
     * @param oggettoMail
     *      Oggetto del messaggio
     * @param testoMail
     *      Corpo del messaggio
     * @param allegati
     *      Lista dei nomi dei file allegati
     * @param byteArrayAllegati
     *      Lista dei byteArrayOutputStream associati ai file allegati                    
     */
    
    @Override
    public void send(
            String[] mailDestinatari, String[] mailDestinatariCC,
            String[] mailDestinatariCCN, String oggettoMail, String testoMail,
            String[] allegati, ByteArrayOutputStream[] byteArrayAllegati)
            throws MailSenderException {
        
        send(mailDestinatari, mailDestinatariCC, mailDestinatariCCN, oggettoMail, testoMail,
                    allegati, byteArrayAllegati, false);
    }    
    
    
    
    
    
    
      /**
       * Invio del messaggio.
       * 
       * @param mailDestinatari
       *            Elenco destinatari del messaggio
       * @param mailDestinatariCC
       *            Elenco destinatari in CC del messaggio
       * @param mailDestinatariCCN
       *            Elenco destinatari in CC Nascosto del messaggio
       * @param oggettoMail
       *            Oggetto del messaggio
       * @param testoMail
       *            Corpo del messaggio
       * @param allegati
       *            Lista dei nomi dei file allegati
       * @param byteArrayAllegati
       *            Lista dei byteArrayOutputStream associati ai file allegati               
       * @param htmlMail
       *          Indica se il testo della mail va inviato in formato html (per default false)              
       */
      @Override
      public void send(
        String[] mailDestinatari, String[] mailDestinatariCC,
        String[] mailDestinatariCCN, String oggettoMail, String testoMail, 
        String[] allegati, ByteArrayOutputStream[] byteArrayAllegati,
        boolean htmlMail)
          throws MailSenderException {
        Session session = initSessioneMail();
        ByteArrayOutputStream log = null;
        if (session.getDebug() && getLogger() != null) {
          log = new ByteArrayOutputStream();
          session.setDebugOut(new PrintStream(log));
        }
        
        MimeMessage message = new MimeMessage(session);
        BodyPart messageBodyPart;

        try {
            //definisco il destinatario, l'oggetto, la data di spedizione
            addRecipients(message, mailDestinatari, Message.RecipientType.TO);
            addRecipients(message, mailDestinatariCC, Message.RecipientType.CC);
            addRecipients(message, mailDestinatariCCN, Message.RecipientType.BCC);
            
            message.setFrom(createInternetAddress(mailMittente, nomeMittente));
            if (mailRispondiA != null) {
              message.setReplyTo(new InternetAddress[]{createInternetAddress(mailRispondiA, nomeRispondiA)});
            }
            
            message.setSubject(oggettoMail);
            message.setSentDate(new Date());
            // Create a multipart message for attachment
            Multipart multipart = new MimeMultipart();
            // il testo
            messageBodyPart = new MimeBodyPart();
            if (htmlMail) {
              messageBodyPart.setContent(testoMail, "text/html; charset=UTF-8");
            } else {
              messageBodyPart.setText(testoMail);
            }
            multipart.addBodyPart(messageBodyPart);
            // Create second body part con l'allegato
            if(allegati!=null && byteArrayAllegati!=null && allegati.length == byteArrayAllegati.length) {
                for (int i = 0; i < allegati.length; i++) {
                    if (allegati[i] != null) {
                        messageBodyPart = null;
                        messageBodyPart = new MimeBodyPart();
                        // The File is used only to guess the MIME type from the name; nothing is
                        // read from disk.
                        File f = new File(allegati[i]);
                        // A null entry in byteArrayAllegati whose name is non-null throws
                        // NullPointerException here, reported as an unexpected error.
                        DataSource dataSource = new ByteArrayDataSource(byteArrayAllegati[i].toByteArray(), new MimetypesFileTypeMap().getContentType(f) );
                        messageBodyPart.setDataHandler( new DataHandler( dataSource ) );
                        // The whole given string, path included, becomes the attachment file name.
                        messageBodyPart.setFileName( allegati[i] );
                        multipart.addBodyPart(messageBodyPart);
                    }
                }
            }
            
            // Put parts in message
            message.setContent(multipart);
    
            //invio del messaggio in base al protocollo utilizzato 
            switch(protocollo) {
                // Sending follows the same protocol rules as the path-based send: 0 plain, 1 and 2
                // through SMTPMessage, others do nothing.
                case 0:
                    // smtp
                    Transport.send(message);
                    break;
                case 1:
                    // assumo che sia solo smtps (== smtp over ssl)  
                    // no break
                case 2:
                    // starttls
                    SMTPMessage msgWrapped = new SMTPMessage(message);
                    msgWrapped.setAllow8bitMIME(true);
                    msgWrapped.setNotifyOptions(SMTPMessage.NOTIFY_FAILURE);
                    msgWrapped.setReturnOption(SMTPMessage.RETURN_HDRS);
                    msgWrapped.saveChanges();

                    Transport.send(msgWrapped);
                    referenceId = msgWrapped.getMessageID();
                    break;
                default:
                    break;
            }
        } catch (AuthenticationFailedException af) {
            MailSenderException ms = new MailSenderException(
                MailSenderException.CODICE_ERRORE_AUTENTICAZIONE, af);
           ms.setParametri(new Object[] { mailMittente });
           throw ms;
        } catch (MessagingException ex) {
            // e' impossibile instaurare la connessione o inviare il messaggio
            MailSenderException ms = new MailSenderException(
                MailSenderException.CODICE_ERRORE_INVIO_MAIL_KO, ex);
           ms.setParametri(new Object[] { mailMittente });
           throw ms;
        } catch (UnsupportedEncodingException ue) {
           MailSenderException ms = new MailSenderException(
               MailSenderException.CODICE_ERRORE_FORMATO_MAIL_NO_RFC822, ue);
              ms.setParametri(new Object[] { mailMittente });
             throw ms;
        } catch (Throwable t) {
          if(t instanceof MailSenderException) {
            throw (MailSenderException)t;
          } else {
            throw new MailSenderException(
              MailSenderException.CODICE_ERRORE_INASPETTATO, t);
          }
        } finally {
          if(log!=null) {
            getLogger().info("JAVAMAIL debug mode ON\n" + log.toString());
            try {
              log.close();
            } catch (IOException e) {
              //Non dovrebbe accadere, ignoro l'errore
            }
          }
        }
      }

}
