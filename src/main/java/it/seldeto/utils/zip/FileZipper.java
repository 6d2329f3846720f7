package it.seldeto.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Utility per la compressione di un elenco di file in un unico file zip.
 *
 */
public class FileZipper {


  /** Costante stringa che rappresenta il parametro {@link java.io.OutputStream} come null **/
  private final static String OUTPUT_STREAM_NULL = "fileOutputStream";

  /**
   * Costante stringa che rappresenta il parametro di tipo array di {@link String}
   * e' null o vuoto
   **/
  private final static String LISTA_FILE_NULL_NON_VALIDO = "listaFile";

  /**
   * Costruttore di default
   *
   */
  protected FileZipper() {
    super();
  }

  /**
   * Compressione dello stream di file fornito all'interno del file di output.
   *
   * @param fileOutputStream
   *        OutputStream su file dove effettuare la scrittura del contentuto compresso 
   * @param listaFile
   *        Lista di stringhe contenenti il path o nome dei file da scrivere nel file zip
   *
   * @throws FileZipperException
   *         Eccezione lanciata quando i parametri non sono validi,
   *         i file forniti in input non esistono o non sono leggibili
   *         o si verifica un errore in scrittura
   */
  public static void zip(FileOutputStream fileOutputStream,
      String[] listaFile) throws FileZipperException {
    // se i parametri non sono validi lancio l'eccezione specializzata
    if (fileOutputStream == null || listaFile == null || listaFile.length < 1) {
      FileZipperException fz = new FileZipperException(
          FileZipperException.CODICE_ERRORE_ARG_NULL);

      StringBuilder parametriNull = new StringBuilder("");

      if (fileOutputStream == null) {
        parametriNull.append(OUTPUT_STREAM_NULL + ", ");
      }

      if (listaFile == null || listaFile.length == 0) {
        parametriNull.append(LISTA_FILE_NULL_NON_VALIDO + ", ");
      }

      // Both checks append a name followed by ", ", so removing the last two characters drops the
      // trailing separator; for example "fileOutputStream, listaFile, " becomes "fileOutputStream,
      // listaFile". At least one check always appends, so the length is never below 2 here.
      fz.setParametri(new Object[] { parametriNull.substring(0,parametriNull.length()-2) });

      throw fz;

    } else {
      /*
       * prima di procedere controllo che tutti i path forniti contengano 
       * il proprio file e che sia possibile accedervi in modalita' readonly
       * lanciando, in caso contrario, l'eccezione specializzata
       **/
      for (int j = 0; j < listaFile.length; j++) {
        // Every path is checked before the archive is opened, so a null element or a missing or
        // unreadable file stops the call before any byte reaches the output stream.
        if (listaFile[j] == null) {
          throw new FileZipperException(
              FileZipperException.CODICE_ERRORE_ELEMENTO_NULL_LISTA_FILE);
        }
        File fileTmp = new File(listaFile[j]);
        if (!fileTmp.exists()) {
           FileZipperException fz = new FileZipperException(
              FileZipperException.CODICE_ERRORE_FILE_INESISTENTE);
           fz.setParametri(new Object[]{listaFile[j]});
           throw fz;
        }
        if (!fileTmp.canRead()) {
           FileZipperException fz = new FileZipperException(
              FileZipperException.CODICE_ERRORE_NO_ACCESSO_FILE);
           fz.setParametri(new Object[]{listaFile[j]});
           throw fz;
        }
      }
      /**
       * Creo l'array di byte che verra' utilizzato per la scrittura
       * nello stream del file zip
       */
      byte[] buffer = new byte[1024];
      /**
       * Clascio al dal FileOutputStream fornito, in modo da costruire
       * lo stream di scrittura su file per l'archivio zip
       */
      ZipOutputStream zipOut = new ZipOutputStream(fileOutputStream);
      zipOut.setMethod(ZipOutputStream.DEFLATED);
      zipOut.setLevel(Deflater.DEFAULT_COMPRESSION);
      // creo un file di input per tenere il riferimento comune a tutte le
      // iterazioni sulla lista dei file
      FileInputStream fileIn = null;
      // variabile contatore utile in ingesione per generare il messaggio
      // di errore in caso di eccezioni di accesso al file
      int i = 0;
      // variabile boolean di flag per controllare se la entry corrente e'
      // stata chiusa con successo solo a fine while
      boolean chiusaEntry = true;
      try {
        // ciclare su tutti i path di file forniti nella lista di file
        for (i = 0; i < listaFile.length; i++) {
          // aggiorno il lag di chiusura della zip entry
          chiusaEntry = false;
          // inizializzo il file di input per il path corrente
          fileIn = new FileInputStream(listaFile[i]);
          /*
           * recupero l'ultimo indice dove il pattern rappresentans il separatore
           * delle directory dei sistemi operativi (ossia "/" unix o "\" win)
           */
          int posizione = listaFile[i].lastIndexOf("/");
          // The "/" separator wins whenever the path holds one, and "\" is looked up only if it
          // does not. With no separator, posizione stays -1 and substring(0) keeps the whole name.
          if (posizione < 0) {
            posizione = listaFile[i].lastIndexOf("\\");
          }
          /**
           * Dopo avere aggiunto l'entry con nome pari al nome del file senza il path,
           * copio tutto lo stream in modalita bufferizzata
           */
          zipOut.putNextEntry(new ZipEntry(listaFile[i].substring(posizione+1)));
          int len;
          // The loop stops when read returns -1 at end of file; a zero-length file writes an entry
          // with no data.
          while ((len = fileIn.read(buffer)) > 0) {
            zipOut.write(buffer, 0, len);
          }
          // chiudo l'entry corrente
          zipOut.closeEntry();
          // chiusura del file di input del file corrente
          fileIn.close();
          // flush dei byte nello stream
          zipOut.flush();
          // aggiorno il lag di chiusura della zip entry, ora corretta
          chiusaEntry = true;
        }
        // scrivo la directory finale dell'archivio: un errore qui rende lo zip illeggibile
        zipOut.finish();

      } catch (NullPointerException np) {
        // Element nulls are rejected by the pre-check loop before this try is reached, so this
        // handler is reached only by a NullPointerException from another call inside the loop.
        throw new FileZipperException(
            FileZipperException.CODICE_ERRORE_ELEMENTO_NULL_LISTA_FILE, np);
      } catch (FileNotFoundException fnf) {
        FileZipperException fz=new FileZipperException(
            FileZipperException.CODICE_ERRORE_FILE_INESISTENTE, fnf);
        // The index still points at the element whose FileInputStream could not be opened, because
        // the for loop increments it only after a full iteration.
        fz.setParametri(new Object[]{listaFile[i]});
        throw fz;
      } catch (ZipException z) {
        throw new FileZipperException(
            FileZipperException.CODICE_ERRORE_INASPETTATO, z);
      } catch (IOException io) {
        throw new FileZipperException(
            FileZipperException.CODICE_ERRORE_INASPETTATO, io);
      } finally {
        // verifico se e' stato chiuso correttamente l'entry durante nel loop
        if (!chiusaEntry) {
          // forzo la chiusura del file per quell'entry
          // after a failed write the stream has already released its compressor and may throw
          // NullPointerException
          try {
            zipOut.closeEntry();
          } catch (IOException | NullPointerException e) {
          }
          // forzo la chiusura di file di input
          try {
           if(fileIn!=null) {
             fileIn.close();
           }
          } catch (IOException e) {
          }
          // forzo il flush del buffer
          try {
            zipOut.flush();
          } catch (IOException e) {
          }
        }
        // in ogni caso chiudo lo stream di output
        try {
          // This always runs, including on success, and it also closes the caller's
          // FileOutputStream, so that stream cannot be reused after the call.
          zipOut.close();
        } catch (IOException | NullPointerException e) {
        }
      }
    }
  }
}
