package it.seldeto.utils.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Funzionalita' di utilita' per la gestione di numeri.
 * 
 */
public class UtilityNumeri {

  /**
   * REGEX che definisce le numero nel formato italiano es.: 12.345.678,90
   */
  private static final String REGEX_IMPORTO_FORMATO_ITALIANO = "[+-]?([0-9]{1,3}(\\.[0-9]{3})*|[0-9]+)(,[0-9]*)?";

  /** Costante per indicare un numero con formato una parte decimale con '.' */
  public static final short FORMATO_DOUBLE_CON_PUNTO_DECIMALE = 0;

  /** Costante per indicare un numero con formato una parte decimale con ',' */
  public static final short FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE = 1;

  protected UtilityNumeri() {
  }

  /**
   * Converte una stringa numerica in un oggetto Integer
   * 
   * @param stringaNumerica
   *        Stringa da convertire
   * @return L'oggetto convertito o null in caso di errore
   */
  public static Integer convertiIntero(String stringaNumerica) {
    Integer numero = null;
    try {
      numero = new Integer(stringaNumerica);
    } catch (Throwable e) {
      // in caso di errore: ignorato
    }
    return numero;
  }

  /**
   * Converte un numero intero in una stringa
   * 
   * @param numero
   *        Oggetto numerico da convertire
   * @return La stringa convertita o null se il numero e' null
   */
  public static String convertiIntero(Integer numero) {
    return numero == null ? null : numero.toString();
  }

  /**
   * Converte un numero intero in una stringa
   * 
   * @param numero
   *        Oggetto numerico da convertire
   * @return La stringa convertita o null se il numero e' null
   */
  public static String convertiIntero(Long numero) {
    return numero == null ? null : numero.toString();
  }

  /**
   * Converte una stringa in un oggetto Double. Il formato previsto deve essere
   * separatore dei migliaia = "." separatore della parte decimale = ","
   * (esempio: 12.345.678,90)
   * 
   * @param stringaNumerica
   *        Stringa da convertire
   * @return L'oggetto convertito o null in caso di errore
   */
  public static Double convertiDouble(String stringaNumerica) {

    Double numero = null;

    if (stringaNumerica != null) {

      boolean test = stringaNumerica.matches(REGEX_IMPORTO_FORMATO_ITALIANO);
      // Se il numero comincia con + lo tolgo
      if (stringaNumerica.indexOf("+") == 0) {
        stringaNumerica = stringaNumerica.substring(1);
      }
      if (test) {
        try {
          NumberFormat nf = NumberFormat.getNumberInstance(Locale.ITALY);
          numero = nf.parse(stringaNumerica).doubleValue();
        } catch (Throwable e) {
          // in caso di errore: ignorato
        }
      }
    }

    return numero;
  }

  /**
   * Converte un valore numerico in una stringa formattata in base al formato
   * "generico" definito nel locale della JVM
   * 
   * @param numero
   *        valore numerico da convertire
   * @return Il numero convertito in una stringa. Null se non è stato possibile
   *         eseguire la conversione del numero.
   */
  public static String convertiDouble(Double numero) {

    String doubleFormattato = null;

    if (numero != null) {
      try {
        NumberFormat nf = NumberFormat.getNumberInstance();
        doubleFormattato = nf.format(numero.doubleValue());
      } catch (Throwable t) {
        // in caso di errore: ignorato
      }
    }

    return doubleFormattato;
  }

  /**
   * Converte una stringa numerica in un oggetto Double. Il separatore della
   * parte decimale può essere scelta fra il punto (.) e la virgola (,) in base
   * al formato utilizzato.
   * 
   * @param stringaNumerica
   *        Stringa da convertire
   * @param formato
   *        il formato del numero "FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE" per il
   *        formato italiano che prevede il carattere virgola come separatore
   *        della parte decimale oppure "FORMATO_DOUBLE_CON_PUNTO_DECIMALE" per
   *        il formato internazionale che prevede il carattere punto come
   *        separatore della parte decimale
   * @return L'oggetto convertito o null in caso di errore
   */
  public static Double convertiDouble(String stringaNumerica, short formato) {

    Double numero = null;

    if (stringaNumerica != null) {
      // Se il numero comincia con '+' lo tolgo
      if (stringaNumerica.indexOf("+") == 0) {
        stringaNumerica = stringaNumerica.substring(1);
      }

      try {
        
        char separatoreDecimale = getSeparatoreDecimali(formato);

        if (isAValidNumber(stringaNumerica, formato)) {
          DecimalFormatSymbols dfs = new DecimalFormatSymbols();
          dfs.setDecimalSeparator(separatoreDecimale);
          NumberFormat nf = new DecimalFormat("#.#", dfs);
          // the exponent is read only in the form 'E'
          numero = nf.parse(stringaNumerica.replace('e', 'E')).doubleValue();

        }

      } catch (Throwable e) {
        // in caso di errore: ignorato
      }
    }

    return numero;
  }

  /**
   * Converte un numero decimale in una stringa. Il separatore della parte
   * decimale può essere scelta fra il punto (.) e la virgola (,) in base al
   * formato utilizzato.
   * 
   * @param numero
   *        Oggetto numerico da convertire
   * @param formato
   *        il formato del numero "FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE" per il
   *        formato italiano che prevede il carattere virgola come separatore
   *        della parte decimale oppure "FORMATO_DOUBLE_CON_PUNTO_DECIMALE" per
   *        il formato internazionale che prevede il carattere punto come
   *        separatore della parte decimale
   * @param cifreDecimali
   *        numero di cifre decimali da applicare alla stringa ottenuta
   * @return La stringa convertita o null in caso di errore
   */
  public static String convertiDouble(Double numero, short formato,
      int cifreDecimali) {

    String stringaNumerica = null;

    if (numero != null) {
      // creo la stringa dei decimali in base al numero di decimali richiesti
      String patternDecimali = "";
      if (cifreDecimali > 0) {
        patternDecimali = "." + UtilityStringhe.fillRight(patternDecimali, '#', cifreDecimali);
      }

      try {
        // per determinare il separatore dei decimali
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();

        switch (formato) {
          case FORMATO_DOUBLE_CON_PUNTO_DECIMALE:
            dfs.setDecimalSeparator('.');
            break;

          case FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE:
            dfs.setDecimalSeparator(',');
            break;
        }

        // inizializzo un oggetto per la formattazione del numero
        NumberFormat nf = new DecimalFormat("#" + patternDecimali, dfs);
        stringaNumerica = nf.format(numero.doubleValue());

      } catch (Throwable e) {
        // in caso di errore: ignorato
      }

    }

    return stringaNumerica;
  }

  /**
   * Converte un valore numerico in stringa formattato per rappresentare un
   * importo monetario. Il formato ottenuto &egrave; il seguente:
   * <ul>
   * <li>migliaia separati da .</li>
   * <li>decimali separati da ,</li>
   * </ul>
   * 
   * @param numero
   *        Numero da convertire
   * @param cifreDecimali
   *        Numero di cifre decimali da rappresentare (maggiore o uguale a zero)
   * @return Importo come stringa (es.: 12.345.678,01)
   */
  public static String convertiImporto(Double numero, int cifreDecimali) {

    String result = "";

    String strFormattazione = "#,##0";
    if (numero != null && cifreDecimali >= 0) {
      if (cifreDecimali > 0) {
        StringBuffer buf = new StringBuffer(".");
        for (int i = 0; i < cifreDecimali; i++) {
          buf.append(0);
        }
        strFormattazione = strFormattazione.concat(buf.toString());
      }
      MessageFormat mf = new MessageFormat("{0,number," + strFormattazione
          + "}", Locale.ITALY);
      result = mf.format(new Object[] { arrotondaNumero(numero,
            new Integer(cifreDecimali)) });
    }

    return result;
  }

  /**
   * Dati due double, confronta i valori dopo avere arrotondato a <i>n</i>
   * cifre decimali.
   * 
   * @param double1
   *        primo numero da confrontare
   * 
   * @param double2
   *        secondo numero da confrontare
   * 
   * @param cifreDecimali
   *        numero di cifre decimali per l'arrotondamento.
   * 
   * @return -1, 0, 1 a seconda se il primo numero e': minore, uguale, maggiore
   *         del secondo
   */
  public static int confrontaDouble(double double1, double double2,
      int cifreDecimali) {
    long long1 = Math.round(double1 * Math.pow(10, cifreDecimali));
    long long2 = Math.round(double2 * Math.pow(10, cifreDecimali));

    int result = long1 < long2 ? -1 : (long1 == long2 ? 0 : 1);
    return result;
  }

  /**
   * Arrotonda ai decimali forniti.
   * 
   * @param numero
   *        Numero da arrotondare
   * @param cifreDecimali
   *        Decimali
   * @return Numero arrotondato
   */
  public static Number arrotondaNumero(Number numero, Integer cifreDecimali) {
    Number risultato = null;
    if (numero != null) {
      // serve per trasformare un double in un BigDecimal con l'esatto valore
      // del double fornito.
      // NB Passare attraverso la stringa e' l'unico modo per ottenere un
      // BigDecimal che mantiene esattamente le cifre decimali del double
      // fornito. Esempio, il double 4.775 ha nella memoria un valore anche
      // di 4.7749999999987565 (poco piu' o poco meno). Passando attraverso
      // il BigDecimal perdo le cifre 9999999... nel costruttore
      // "BigDecimal(double)" mentre invece con quello a stringa riesco
      // a mantere i decimali. In pratica con un BigDecimal il numero e'
      // visualizzato e memorizzato cosi' come lo vediamo (ovvero in
      // rappresentazione della stringa).
      BigDecimal bd = new BigDecimal(Double.toString(numero.doubleValue()));
      if (cifreDecimali == null) {
        risultato = new Double(bd.doubleValue());
      } else if (cifreDecimali.intValue() > 0) {
        // arrotundo alla n-sima cifra decimale
        bd = bd.setScale(cifreDecimali.intValue(), RoundingMode.HALF_UP);
        risultato = new Double(bd.doubleValue());
      } else {
        // arrotondo all'unita di posizionamento
        bd = bd.setScale(0, RoundingMode.HALF_UP);
        risultato = new Long(bd.longValue());
      }
    }
    return risultato;
  }

  /**
   * Verifica se la stringa numerica fa parte dell'insieme dei numeri validi. Il
   * separatore della parte decimale puo essere scelto fra il punto (.) e la
   * virgola (,) in base al formato utilizzato.
   * 
   * REGEX per verificare una stringa numarica intera ^[-]*[0-9]+$
   * 
   * REGEX per verificare la parte decimale, ammessa anche la notazione
   * scientifica (eE): [0-9]+([eE][-+]?[0-9]+)?$
   * 
   * @param stringaNumerica
   *        la stringa da testare
   * @param formato
   *        il formato del numero "FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE" per il
   *        formato italiano che prevede il carattere virgola come separatore
   *        della parte decimale oppure "FORMATO_DOUBLE_CON_PUNTO_DECIMALE" per
   *        il formato internazionale che prevede il carattere punto come
   *        separatore della parte decimale
   * @return <code>true</code> se la stringa fa parte dell'insieme dei numeri
   *         validi; <code>false</code> altrimenti
   */
  public static boolean isAValidNumber(String stringaNumerica, short formato) {
    boolean isValido = false;
    String parteDecimale = null;
    String parteIntera = null;

    // in base al formato scelgo il simbolo per i decimali
    char separatoreDecimale = getSeparatoreDecimali(formato);

    // se non è un intero, separo parte intera da parte decimale
    if (!stringaNumerica.contains(separatoreDecimale + "")) {
      parteIntera = stringaNumerica;
    } else {
      parteIntera = stringaNumerica.substring(0,
          stringaNumerica.indexOf(separatoreDecimale));
      parteDecimale = stringaNumerica.substring(stringaNumerica.indexOf(separatoreDecimale) + 1);
    }
    
    // controllo parte intera e parte decimale
    if (parteIntera.matches("^[-]*[0-9]+$")
        && (parteDecimale == null || parteDecimale.matches("[0-9]+([eE][-+]?[0-9]+)?$"))) {
      isValido = true;
    }

    return isValido;
  }

  /**
   * @param formato
   *        il formato del numero "FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE" per il
   *        formato italiano che prevede il carattere virgola come separatore
   *        della parte decimale oppure "FORMATO_DOUBLE_CON_PUNTO_DECIMALE" per
   *        il formato internazionale che prevede il carattere punto come
   *        separatore della parte decimale
   * @return il carattere scelto per separare la parte intera da quella decimale
   *  
   */
  private static char getSeparatoreDecimali(short formato) {
    char separatoreDecimale = '.';
    switch (formato) {
      case FORMATO_DOUBLE_CON_PUNTO_DECIMALE:
        separatoreDecimale = '.';
        break;
      case FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE:
        separatoreDecimale = ',';
        break;
    }
    return separatoreDecimale;
  }

  /**
   * Conversione di un intero in lettere
   * 
   * @param n
   *        Numero da convertire
   * @return La conversione del numero in lettere
   */
  public static String getInteroInLinguaItaliana(int n) {
    if (n == 0) {
      return "zero";
    }
    return getNumeroInItaliano(n);
  }

  /**
   * Conversione di un numero decimale in lettere: la parte intera in lettere
   * seguita, se previsti decimali, da "/" e dalle cifre decimali
   * 
   * @param decimale
   *        Numero da convertire
   * @param minNumDecimali
   *        Numero minimo di cifre decimali da rappresentare
   * @param maxNumDecimali
   *        Numero massimo di cifre decimali da rappresentare
   * @return La conversione del numero in lettere
   */
  public static String getDecimaleInLinguaItaliana(double decimale,
      int minNumDecimali, int maxNumDecimali) {
    int potenza10ParteDecimaleMax = (int) Math.pow(10, maxNumDecimali);
    int parteIntera = (int) (Math.round(decimale * potenza10ParteDecimaleMax) / potenza10ParteDecimaleMax);
    String parteDecimale = "";
    if (maxNumDecimali > 0) {
      // recupero della parte decimale arrotondata al numero massimo di decimali
      BigDecimal bd = BigDecimal.valueOf(decimale).setScale(maxNumDecimali, BigDecimal.ROUND_HALF_UP);
      parteDecimale = decimale - parteIntera == 0 ? "0" : StringUtils.split(bd.toPlainString(), '.')[1];
      
      //eliminazione degli zeri non signiificativi
      while (parteDecimale.charAt(parteDecimale.length() - 1) == '0'
          && parteDecimale.length()>1) {
        parteDecimale = parteDecimale.substring(0, parteDecimale.length() - 1);
      }

      // controllo che non sia richiesto un numero di decimali max. superiore a
      // quelli previsti. Se si' eseguo l'arrotondamento alla cifra decimale
      if (parteDecimale.length() > maxNumDecimali) {
        int potenza10DecimaliEccesso = (int) Math.pow(10, parteDecimale.length()
            - maxNumDecimali);
        int decimaliArrotondati = (int) Math.round(Double.parseDouble(parteDecimale)
            / potenza10DecimaliEccesso);
        if (decimaliArrotondati == potenza10ParteDecimaleMax
            || decimaliArrotondati == 0) {
          parteDecimale = "0";
        } else {
          parteDecimale = UtilityStringhe.fillLeft(
              Integer.toString(decimaliArrotondati), '0',
              maxNumDecimali);
        }
      }
      while (parteDecimale.length() < minNumDecimali
          && parteDecimale.length() < maxNumDecimali) {
        parteDecimale += "0";
      }
    }

    return (parteIntera == 0 ? (Math.round(decimale * potenza10ParteDecimaleMax) < 0 ? "meno zero" : "zero")
        : getNumeroInItaliano(parteIntera)) + (maxNumDecimali > 0 ? "/" + parteDecimale : "");
  }

  /**
   * Trasformazione di un numero decimale in "lettere" ad uso della stampa
   * dell'importo degli assegni circolari. I decimali prendono sempre 2 cifre.
   * 
   * @param importo
   *        Importo da trasfromare
   * @return Importo in italiano in lettere
   */
  public static String getImportoInLinguaItaliana(double importo) {
    int n = (int) Math.round(importo * 100);
    int parteIntera = n / 100;
    String parteDecimale = UtilityStringhe.fillLeft(Integer.toString(n % 100),
        '0', 2);
    return (parteIntera == 0 ? "zero" : getNumeroInItaliano(parteIntera)) + "/"
        + parteDecimale;
  }

  /**
   * Trasformazione di un numero intero nella versione in lettere
   * 
   * @param n
   *        Numero da trasformare
   * @return Numero in italiano in lettere
   */
  private static String getNumeroInItaliano(int n) {
    // Gestione del numero negativo
    if (n < 0) {
      return "meno " + getNumeroInItaliano(-n);
    }
    // Zero
    if (n == 0) {
      return "";
    }
    // Numeri fino a 19
    if (n <= 19) {
      String[] vettore = { "uno", "due", "tre", "quattro", "cinque", "sei",
          "sette", "otto", "nove", "dieci", "undici", "dodici", "tredici",
          "quattordici", "quindici", "sedici", "diciassette", "diciotto",
        "diciannove" };
      return vettore[n - 1];
    }
    // Numeri tra 20 e 99
    if (n <= 99) {
      String[] vettore = { "venti", "trenta", "quaranta", "cinquanta",
        "sessanta", "settanta", "ottanta", "novanta" };
      String letter = vettore[n / 10 - 2];
      int t = n % 10;
      if (t == 1 || t == 8) {
        letter = letter.substring(0, letter.length() - 1);
      }
      return letter + getNumeroInItaliano(n % 10);
    }
    // Centinaia tra 100 e 199
    if (n <= 199) {
      return "cento" + getNumeroInItaliano(n % 100);
    }
    // Centinaia tra 200 e 999
    if (n <= 999) {
      return getNumeroInItaliano(n / 100) + "cento" + getNumeroInItaliano(n % 100);
    }
    // Migliaia tra 1000 e 1999
    if (n <= 1999) {
      return "mille" + getNumeroInItaliano(n % 1000);
    }
    // Migliaia tra 2000 e 999999
    if (n <= 999999) {
      return getNumeroInItaliano(n / 1000) + "mila" + getNumeroInItaliano(n % 1000);
    }
    // Milioni tra 1000000 e 1999999
    if (n <= 1999999) {
      return "unmilione" + getNumeroInItaliano(n % 1000000);
    }
    // Milioni tra 2000000 e 999999999
    if (n <= 999999999) {
      return getNumeroInItaliano(n / 1000000) + "milioni"
          + getNumeroInItaliano(n % 1000000);
    }
    // Miliardi tra 1000000000 e 1999999999
    if (n <= 1999999999) {
      return "unmiliardo" + getNumeroInItaliano(n % 1000000000);
    }
    // Miliardi tra 2000000000 e 2147483647
    return getNumeroInItaliano(n / 1000000000) + "miliardi"
        + getNumeroInItaliano(n % 1000000000);
  }
}
