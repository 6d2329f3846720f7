/*
 * Validates Italian VAT numbers and tax codes by format plus a check character, and foreign ones
 * by format alone. The two-argument methods pick the Italian or foreign check from a flag, and
 * every check returns false for null instead of throwing. The Italian checks first match a
 * whole-string regular expression, which fixes length and character classes so the checksum loops
 * can index positions without bounds checks.
 */
package it.seldeto.utils.utility;

/**
 * Classe di utility per valutare la correttezza di codici fiscali e partite iva.
 * 
 */
public class UtilityFiscali {

  /** 
   * Costante che specifica il pattern del formato di un codice fiscale italiano
   */
  private static final String PATTERN_CODICE_FISCALE= 
          "[A-Za-z]{6}[0-9LMNPQRSTUVlmnpqrstuv]{2}[ABCDEHLMPRSTabcdehlmprst][0-9LMNPQRSTUVlmnpqrstuv]{2}[A-Za-z][0-9LMNPQRSTUVlmnpqrstuv]{3}[A-Za-z]";

  /** 
   * Costante che specifica il pattern del formato di un codice fiscale (anagrafica) 
   * estero 
   */
  private static final String PATTERN_CODICE_FISCALE_ESTERO= ".+";

  /** 
   * Costante che specifica il pattern del formato di una partita iva italiana 
   */
  private static final String PATTERN_PARTITA_IVA= "[0-9]{11}";
  
  /** 
   * Costante che specifica il pattern del formato per verificare che il codice
   * VAT sia alfanumerico
   */
  private static final String PATTERN_VAT= "[0-9A-Za-z]{1,}";

  /** 
   * Costante che specifica il pattern del formato di una partita iva estre NON
   * italiana 
   */
  private static final String PATTERN_VAT_ESTERA = "[0-9A-Za-z.-]{1,}";
  
	/** 
	 * Costruttore protetto. La classe e' 'fintanto' astratta; non dovra' essere
	 * usata per alcuna costruzione.
	 */
	protected UtilityFiscali() {}

  /**
   * Verifica la validità di una Partita IVA (valorizzata come stringa). 
   * Può essere specificato che la Partita IVA è italiana: in questo caso si esegue
   * il controllo specifico italiano. In caso contrario la Partita
   * IVA è considerata estera e si esegue un controllo più "leggero" di tale
   * Partita IVA estera.
   *
   * @param pi Partita IVa da verificare.
   * @param partitaIVAItaliana Valore che indica se la Partita IVA da confrontare
   * è italiana o estera.
   * @return Valore che indica se la Partita IVA è valida.
   */
	public static boolean isValidPartitaIVA( String pi, boolean partitaIVAItaliana ) {
    // true selects the full checksum test, false the looser foreign pattern.
    if (partitaIVAItaliana)
      return isValidPartitaIVA( pi );
    return isValidPartitaIVAEstera( pi );
	}
  
  /**
   * Verifica la validita' di una Partita IVA (valorizzata come stringa) italiana.
   *
   * @param pi Partita IVA da verificare.
   * @return Valore che indica se la Partita IVA e' valida.
   */
  public static boolean isValidPartitaIVA( String pi ) {
    // esito gates each later step, so a null value never reaches matches or charAt.
    boolean esito = true;
    int c;
    int i;

    if (pi == null)
      esito = false;
    // matches must cover the whole string, so exactly 11 digits pass; spaces or a country prefix
    // fail.
    if (esito && !pi.matches( PATTERN_PARTITA_IVA ))
      esito = false;
    // Re-checks each of the 11 characters as a digit.
    for (i = 0; (i < 11) && esito; i++) {
      c = pi.charAt( i );
      if (c < '0' || c > '9')
        esito = false;
    }
    if (esito) {
      int pari = 0;
      int dispari = 0;

      // Sums the digits at indices 0, 2, 4, 6 and 8 as they are.
      for (i = 0; i <= 9; i += 2)
        pari += pi.charAt( i ) - '0';
      // Digits at indices 1, 3, 5, 7 and 9 are doubled, subtracting 9 when the result exceeds 9,
      // so 7 becomes 14 and then 5.
      for (i = 1; i <= 9; i += 2) {
        c = 2 * (pi.charAt( i ) - '0');
        if (c > 9)
          c = c - 9;
        dispari += c;
      }
      // The last digit must equal (10 - sum mod 10) mod 10; for 1234567890 plus a check digit,
      // even indices sum to 25 and doubled odd ones to 4+8+3+7+0 = 22, total 47, so the check
      // digit is 3 and 12345678903 passes.
      if ((10 - (pari + dispari) % 10) % 10 != pi.charAt( 10 ) - '0')
        esito = false;
    }
    return esito;
  }

  /**
   * Verifica la validità di un VAT o di una Partita IVA estera.
   * 
   * @param vatId Il VAT Id da verificare.
   * @return Valore che indica se il VAT Id è valida.
   */
  private static boolean isValidPartitaIVAEstera( String vatId ) {
    // Stays true unless the value is null or fails the pattern.
    boolean esito = true;
    if (vatId == null)
      esito = false;
    // Letters, digits, dots and hyphens, at least one; an empty string or one containing spaces
    // fails.
    if (esito && !vatId.matches( PATTERN_VAT_ESTERA ))
      esito = false;
    return esito;
  }

  /**
   * Verifica la validita' di un codice fiscale (valorizzato come stringa). 
   * Può essere specificato che il codice fiscale è italiano: in questo caso si 
   * esegue il controllo specifico italiano (su 16 caratteri). In caso contrario 
   * il codice fiscale è considerato estero e si esegue un controllo meno stringente 
   * di tale codice fiscale estero.
   *
   * @param cf Codice fiscale da verificare.
   * @param codiceFiscaleItaliano Valore che indica se il codice fiscale da 
   * confrontare è italiano o estero.
   * @return Valore che indica se il codice fiscale è valido.
   */
  public static boolean isValidCodiceFiscale( String cf, boolean codiceFiscaleItaliano ) {
    // true selects the 16-character check with its check letter, false accepts any text that is
    // not blank.
    if (codiceFiscaleItaliano) {
      return isValidCodiceFiscale( cf );
    }
    return isValidCodiceFiscaleEstero( cf );
  }

  /**
	 * Verifica la validita' di un codice fiscale (16 caratteri) italiano.
	 *
   * @param cf
   *            Codice fiscale da verificare.
   * @return Valore che indica se il codice fiscale è valido.
   */
  public static boolean isValidCodiceFiscale( String cf ) {
    boolean esito = true;
    String cf2;
    int c;
    int i;

    if (cf == null)
      esito = false;
    // The whole-string match fixes 16 characters: six letters, digit slots that also accept the
    // letters L to V in place of digits, a month letter, another letter, and a final letter.
    if (esito && !cf.matches( PATTERN_CODICE_FISCALE ))
      esito = false;
    if (esito) {
      // Upper-casing lets the arithmetic below use 'A' as the base, since the pattern also allows
      // lower case; the loop after it re-checks every character as a digit or capital letter.
      cf2= cf.toUpperCase();
      for (i = 0; (i < 16) && esito; i++) {
        c = cf2.charAt( i );
        if (!(((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')))) {
          esito = false;
        }
      }
      if (esito) {
        int pari = 0;
        int dispari = 0;
        // Values for characters at even indices, indexed by letter from A = 0 to Z = 25; digits
        // are first mapped onto A to J, so '0' counts as 1 and '3' as 7.
        int[] setdisp = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3,
            6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };

        // Indices 1 to 13 add their plain value: digits 0 to 9, letters A = 0 to Z = 25.
        for (i = 1; i <= 13; i += 2) {
          c = cf2.charAt( i );
          if (c >= '0' && c <= '9')
            pari = pari + c - '0';
          else
            pari = pari + c - 'A';
        }
        // Indices 0 to 14 add the table value after the digit-to-letter shift.
        for (i = 0; i <= 14; i += 2) {
          c = cf2.charAt( i );
          if (c >= '0' && c <= '9')
            c = c - '0' + 'A';
          dispari = dispari + setdisp[c - 'A'];
        }
        // The total mod 26, read as a letter counting from A, must equal the character at index
        // 15; a total of 29 leaves 3, so the code must end in D.
        if ((pari + dispari) % 26 + 'A' != cf2.charAt( 15 ))
          esito = false;
      }
    }
    return esito;
  }

  /**
	 * Verifica la validita' di un codice fiscale estero.
	 *
   * @param cf
   *            Codice fiscale da verificare.
   * @return Valore che indica se il codice fiscale è valido.
   */
  private static boolean isValidCodiceFiscaleEstero( String cf ) {
    // Stays true unless the value is null or nothing is left after trimming.
    boolean esito = true;
    if (cf == null)
      esito = false;
    // After trimming, any non-empty text matches; blank input fails, and since '.' does not match
    // line terminators a value with an inner newline fails too.
    if (esito && !cf.trim().matches( PATTERN_CODICE_FISCALE_ESTERO ))
      esito = false;
    return esito;
  }

}
