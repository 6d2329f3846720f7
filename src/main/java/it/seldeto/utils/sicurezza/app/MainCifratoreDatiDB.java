/*
 * Command-line tool that encrypts a string into Base64 text, or decrypts such text back to a
 * string, through the byte-encryption factory with the "ADV" identifier. main parses the flags and
 * rejects missing input with the help text and exit code -1. It then runs one branch. Encryption
 * feeds the string's bytes to the factory and Base64-encodes the cipher bytes. Decryption decodes
 * the Base64 first and feeds those bytes to the factory.
 */
package it.seldeto.utils.sicurezza.app;

import it.seldeto.utils.sicurezza.CriptazioneException;
import it.seldeto.utils.sicurezza.DatoBase64;
import it.seldeto.utils.sicurezza.FactoryCriptazioneByte;
import it.seldeto.utils.sicurezza.ICriptazioneByte;

/**
 * Utility per criptare/decriptare dati da inserire su database.
 *
 */
public class MainCifratoreDatiDB {

  /** Prefisso per il parametro contenente il valore. */
  private static final String PREFISSO_VALORE = "-v";

  /** Prefisso per il parametro contenente l'indicatore di criptatura. */
  private static final String PREFISSO_CIFRATURA = "-c";

  /** Prefisso per il parametro contenente l'indicatore di decriptatura. */
  private static final String PREFISSO_DECIFRATURA = "-d";

  /** Valore per l'operazione di criptatura. */
  private static final short CIFRA = 1;

  /** Valore per l'operazione di decriptatura. */
  private static final short DECIFRA = 2;

  /** Valore per segnalare un errore. */
  private static final short ERRORE = -1;

  protected MainCifratoreDatiDB() {
    // non deve essere usato
  }

  public static void main(String[] args) {

    int returnCode = 0;
    String valore = null;
    String risultato = null;
    short operazione = 0;

    // Each flag is matched by prefix, with its value glued on: "-vabc" yields the value "abc". A
    // repeated flag overwrites the earlier one, so "-c -d" ends up decrypting.
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith(PREFISSO_VALORE)) {
        valore = args[i].substring(PREFISSO_VALORE.length());
      } else if (args[i].startsWith(PREFISSO_CIFRATURA)) {
        operazione = CIFRA;
      } else if (args[i].startsWith(PREFISSO_DECIFRATURA)) {
        operazione = DECIFRA;
      } else {
        System.err.println("Parametro non riconosciuto: " + args[i] + "\n");
        MainCifratoreDatiDB.stampaHelp();
        System.exit(ERRORE);
      }
    }

    // A blank value counts as missing, but a non-blank value is used as given, surrounding spaces
    // included.
    if (valore == null || valore.trim().length() == 0) {
      System.err.println("Parametro " + PREFISSO_VALORE + " obbligatorio\n");
      MainCifratoreDatiDB.stampaHelp();
      System.exit(ERRORE);
    }
    if (operazione == 0) {
      System.err.println("Indicare uno dei due parametri " + PREFISSO_CIFRATURA
          + " o " + PREFISSO_DECIFRATURA + "\n");
      MainCifratoreDatiDB.stampaHelp();
      System.exit(ERRORE);
    }

    try {

      ICriptazioneByte cifratore = null;
      DatoBase64 db64 = null;
      // 0 = dato in chiaro, 1 = dato cifrato
      switch (operazione) {
      case CIFRA:
        // getBytes uses the platform default charset, and the decrypt branch rebuilds text with
        // the same default, so both runs need the same charset to round-trip.
        cifratore = FactoryCriptazioneByte.getInstance("ADV",
            valore.getBytes(), (short) 0);
        db64 = new DatoBase64(cifratore.getDatoCifrato(),
            (short) 0);
        risultato = db64.getDatoBase64();
        break;
      case DECIFRA:
        // This is the encryption branch in reverse order. The Base64 text is decoded first,
        // flagged as encoded data, and only its decoded bytes reach the factory as cipher data.
        db64 = new DatoBase64(valore, (short) 1);
        cifratore = FactoryCriptazioneByte.getInstance("ADV",
            db64.getByteArrayDatoAscii(), (short) 1);
        risultato = new String(cifratore.getDatoNonCifrato());
        break;
      }

    } catch (CriptazioneException e) {
      returnCode = ERRORE;
      System.err.println("Errore in fase di cifratura/decifratura");
      e.printStackTrace();
    }

    // risultato stays null when the exception was caught, so nothing is printed in that case.
    if (risultato != null) {
      System.out.println("Risultato:" + risultato);
    }

    // Only failure sets an explicit exit status; success simply returns from main.
    if (returnCode == ERRORE) {
      System.exit(returnCode);
    }
  }

  private static void stampaHelp() {
    System.err
        .println("Utilizzo: java it.seldeto.utils.sicurezza.app.MainCifratoreDatiDB "
            + PREFISSO_VALORE + "<dato da cifrare/decifrare> ["
            + PREFISSO_CIFRATURA + "] " + "[" + PREFISSO_DECIFRATURA + "]");
    System.err.println("Parametri:");
    System.err.println(PREFISSO_VALORE + ": dato da cifrare/decifrare");
    System.err.println(PREFISSO_CIFRATURA + ": cifra");
    System.err.println(PREFISSO_DECIFRATURA + ": decifra");
  }

}
