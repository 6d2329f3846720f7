/*
 * Command-line tool that encrypts or decrypts a whole file into another file. main reads the input
 * path, output path, optional key and operation from flags, and exits with -1 and the help text
 * when a required one is missing. It opens both files as streams and hands them to
 * ManagerCifraturaStream. A non-blank key selects the keyed method, otherwise the default one
 * runs. Both streams are closed in finally whatever the outcome, and only a failure sets a
 * non-zero exit status.
 */
package it.seldeto.utils.sicurezza.app;

import it.seldeto.utils.sicurezza.CriptazioneException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility per criptare/decriptare file.
 *
 */
public class MainCifratoreFile {

  /** Prefisso per il parametro contenente il path del file in input. */
  private static final String PREFISSO_FILE_INPUT = "-i";

  /** Prefisso per il parametro contenente il path del file in output. */
  private static final String PREFISSO_FILE_OUTPUT = "-o";

  /** Prefisso per il parametro contenente l'indicatore di criptatura. */
  private static final String PREFISSO_CIFRATURA = "-c";

  /** Prefisso per il parametro contenente l'indicatore di decriptatura. */
  private static final String PREFISSO_DECIFRATURA = "-d";

  /** Prefisso per il parametro contenente la chiave di criptatura/decriptatura. */
  private static final String PREFISSO_CHIAVE = "-k";

  /** Valore per l'operazione di criptatura. */
  private static final short CIFRA = 1;

  /** Valore per l'operazione di decriptatura. */
  private static final short DECIFRA = 2;

  /** Valore per segnalare un errore. */
  private static final short ERRORE = -1;

  protected MainCifratoreFile() {
    // non deve essere usato
  }

  public static void main(String[] args) {

    int returnCode = 0;
    String nomeFileInput = null;
    String nomeFileOutput = null;
    String chiave = null;
    // 0 means no operation was chosen; the check after parsing rejects it.
    short operazione = 0;
    File fileInput = null;
    File fileOutput = null;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    ManagerCifraturaStream manager = null;

    // Flags are matched by prefix with their value attached, so "-iin.txt" sets the input path to
    // "in.txt". A repeated flag overwrites the earlier one, so "-c -d" ends in decryption.
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith(PREFISSO_FILE_INPUT)) {
        nomeFileInput = args[i].substring(PREFISSO_FILE_INPUT.length());
      } else if (args[i].startsWith(PREFISSO_FILE_OUTPUT)) {
        nomeFileOutput = args[i].substring(PREFISSO_FILE_OUTPUT.length());
      } else if (args[i].startsWith(PREFISSO_CHIAVE)) {
        chiave = args[i].substring(PREFISSO_CHIAVE.length());
      } else if (args[i].startsWith(PREFISSO_CIFRATURA)) {
        operazione = CIFRA;
      } else if (args[i].startsWith(PREFISSO_DECIFRATURA)) {
        operazione = DECIFRA;
      } else {
        System.err.println("Parametro non riconosciuto: " + args[i] + "\n");
        MainCifratoreFile.stampaHelp();
        System.exit(ERRORE);
      }
    }

    // A bare "-i" yields an empty path rather than null and passes this check. The existence test
    // below then rejects it.
    if (nomeFileInput == null) {
      System.err.println("Parametro " + PREFISSO_FILE_INPUT + " obbligatorio\n");
      MainCifratoreFile.stampaHelp();
      System.exit(ERRORE);
    }
    if (nomeFileOutput == null) {
      System.err.println("Parametro " + PREFISSO_FILE_OUTPUT + " obbligatorio\n");
      MainCifratoreFile.stampaHelp();
      System.exit(ERRORE);
    }
    if (operazione == 0) {
      System.err.println("Indicare uno dei due parametri " + PREFISSO_CIFRATURA
          + " o " + PREFISSO_DECIFRATURA + "\n");
      MainCifratoreFile.stampaHelp();
      System.exit(ERRORE);
    }

    fileInput = new File(nomeFileInput);
    fileOutput = new File(nomeFileOutput);

    // Only the input is checked for existence. The output file is created, or truncated if it
    // already exists, when its FileOutputStream is opened.
    if (!fileInput.exists()) {
      System.err.println("Il file di input non esiste");
      System.exit(ERRORE);
    }

    try {
      fis = new FileInputStream(fileInput);
      fos = new FileOutputStream(fileOutput);

      // The manager only holds the two streams, and the single method chosen below does the whole
      // transformation in one call.
      manager = new ManagerCifraturaStream(fis, fos);

      switch (operazione) {
      case CIFRA:
        // A key made only of spaces is treated as absent and the default key is used. A non-blank
        // key is passed untrimmed.
        if (chiave != null && chiave.trim().length() > 0) {
          manager.cifra(chiave);
        } else {
          manager.cifraDefault();
        }
        break;
      case DECIFRA:
        if (chiave != null && chiave.trim().length() > 0) {
          manager.decifra(chiave);
        } else {
          manager.decifraDefault();
        }
        break;
      }


    } catch (FileNotFoundException e) {
      returnCode = ERRORE;
      System.err.println("Errore in fase di apertura degli stream");
      e.printStackTrace();
    } catch (CriptazioneException e) {
      returnCode = ERRORE;
      System.err.println("Errore in fase di cifratura/decifratura");
      e.printStackTrace();
    } finally {
      // Close errors are swallowed so that a failing close of one stream does not skip closing the
      // other or change the exit status.
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
        }
      }
    }

    if (returnCode == ERRORE) {
      System.exit(returnCode);
    }
  }

  private static void stampaHelp() {
    System.err.println("Utilizzo: java it.seldeto.utils.sicurezza.app.MainCifratoreFile "
        + PREFISSO_FILE_INPUT + "<pathfileinput> " + PREFISSO_FILE_OUTPUT
        + "<pathfileoutput> [" + PREFISSO_CIFRATURA + "] " + "["
        + PREFISSO_DECIFRATURA + "] " + "[" + PREFISSO_CHIAVE + "<chiave>]");
    System.err.println("Parametri:");
    System.err.println(PREFISSO_FILE_INPUT + ": file in input");
    System.err.println(PREFISSO_FILE_OUTPUT + ": file di output");
    System.err.println(PREFISSO_CIFRATURA + ": cifra il file di input nel file di output");
    System.err.println(PREFISSO_DECIFRATURA + ": decifra il file di input nel file di output");
    System.err.println(PREFISSO_CHIAVE + ": chiave di cifratura/decifratura, se diversa da quella di default");
  }

}
