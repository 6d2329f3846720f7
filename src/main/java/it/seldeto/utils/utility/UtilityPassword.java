package it.seldeto.utils.utility;

import it.seldeto.utils.sicurezza.CriptazioneException;
import it.seldeto.utils.sicurezza.FactoryCriptazioneByte;
import it.seldeto.utils.sicurezza.ICriptazioneByte;

/**
 * Questa classe contiene metodi di utilita' per la gestione di password.
 * 
 */
public class UtilityPassword {
  
  /** Lista dei caratteri ammessi per la definizione della password. */
  private static final String CARATTERI_AMMESSI_PASSWORD = " ~#\"$%&'()*+,-./0123456789:;<=>?!@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_abcdefghijklmnopqrstuvwxyz";

  /** Lista dei caratteri interi ammessi per la definizione della password. */
  private static final String CARATTERI_INTERI = "0123456789";

  protected UtilityPassword() {
    //costruttore protected
  }
  
  /**
   * Cripta la password in input utilizzando il criptatore di tipo "LEG".
   * 
   * @param pwdInput
   *        password in chiaro da criptare
   * @return Password criptata oppure null
   */
  public static String cripta(String pwdInput) {
    String passwordCifrata = null;
    if (pwdInput != null && !pwdInput.equals("")) {
      try {
        ICriptazioneByte criptatore = FactoryCriptazioneByte.getInstance(
            "LEG",
            pwdInput.getBytes(), (short) 0);
        passwordCifrata = new String(criptatore.getDatoCifrato());
      } catch (CriptazioneException e) {
        // In caso di errore passwordCifrata rimane a null
      }
    }
    return passwordCifrata;
  }

  /**
   * Verifica se la stringa in input rispetta i caratteri ammissibili per la
   * definizione della password.
   * 
   * @param pwdInput
   *        password in chiaro da controllare
   * @return esito verifica (true e' ammesso)
   */
  public static boolean isPasswordCaratteriAmmessi(String pwdInput) {
    boolean esito = true;
    if (pwdInput != null && !pwdInput.equals("")) {
      int index = 0;
      while (index < pwdInput.length() & esito) {
        if (CARATTERI_AMMESSI_PASSWORD.indexOf(pwdInput.charAt(index)) < 0) {
          esito = false;
        } else {
          index++;
        }
      }
    } else {
      esito = false;
    }
    return esito;
  }

  /**
   * Verifica se la stringa in input contiene due caratteri numerici.
   * 
   * @param pwdInput
   *        password in chiaro da controllare
   * @return esito verifica (true e' ammesso)
   */
  public static boolean isPasswordMinimo2Numerici(String pwdInput) {
    boolean esito = true;
    if (pwdInput != null && !pwdInput.equals("")) {
      int numInteri = 0;
      for (int index = 0; index < pwdInput.length(); index++) {
        if (CARATTERI_INTERI.indexOf(pwdInput.charAt(index)) >= 0) {
          numInteri++;
        }
      }
      if (numInteri < 2) {
        esito = false;
      }
    } else {
      esito = false;
    }
    return esito;
  }

  /**
   * Verifica se la stringa in input contiene un carattere numerico.
   * 
   * @param pwdInput
   *        password in chiaro da controllare
   * @return esito verifica (true se contiene un numerico)
   */
  public static boolean hasPasswordMinimoUnaCifra(String pwdInput) {
    boolean trovato = false;
    if (pwdInput != null && !pwdInput.equals("")) {
      for (int index = 0; index < pwdInput.length() && !trovato; index++) {
        if (CARATTERI_INTERI.indexOf(pwdInput.charAt(index)) >= 0) {
          trovato = true;
        }
      }
    }
    return trovato;
  }

  /**
   * Verifica se la stringa in input contiene una lettera maiuscola.
   * 
   * @param pwdInput
   *        password in chiaro da controllare
   * @return esito verifica (true se contiene una lettera maiuscola)
   */
  public static boolean hasPasswordMinimoUnaMaiuscola(String pwdInput) {
    boolean trovato = false;
    if (pwdInput != null && !pwdInput.equals("")) {
      for (int index = 0; index < pwdInput.length() && !trovato; index++) {
        if (Character.isUpperCase(pwdInput.charAt(index))) {
          trovato = true;
        }
      }
    }
    return trovato;
  }

  /**
   * Consente di effettuare la verifica della similarita' di due stringhe. Ad
   * esempio controllare se le stringa contiene parte della username
   * confrontando sintatticamente le due stringhe. Il metodo utilizza una
   * lunghezza standard: 4
   * 
   * @param pwdInput
   *        password da controllare
   * @param similarityValue
   *        valore con cui confrontare la password
   * @return esito confronto
   */
  public static boolean passwordSimilarity(String pwdInput,
      String similarityValue) {
    return passwordSimilarity(pwdInput, similarityValue, 4);
  }

  /**
   * Consente di effettuare la verifica della similarita' di due stringhe. Ad
   * esempio controllare se le stringa contiene parte della username
   * confrontando sintatticamente le due stringhe.
   * 
   * @param pwdInput
   *        password da controllare
   * @param similarityValue
   *        valore con cui confrontare la password
   * @param length
   *        lunghezza di ago per il confronto
   * @return esito confronto
   */
  public static boolean passwordSimilarity(String pwdInput,
      String similarityValue, int length) {
    boolean esito = false;
    if (pwdInput != null && !pwdInput.equals("")) {
      String lcPwd = pwdInput.toLowerCase();
      if (similarityValue != null && !similarityValue.equals("")) {
        for (int i = 0; i < similarityValue.length() - length + 1; i++) {
          String portion = similarityValue.substring(i, i + length).toLowerCase();
          if (lcPwd.indexOf(portion) >= 0) {
            esito = true;
          }
        }
      }
    }
    return esito;
  }

}
