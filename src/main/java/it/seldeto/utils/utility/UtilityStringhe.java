package it.seldeto.utils.utility;

import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAWriter;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Classe contenente utilita' per operazioni di trattamento (cancellazione,
 * conversione, ecc.) delle stringhe.
 */

public final class UtilityStringhe {

  // Registrazione del font utilizzato nella generazione dei pdf/a
  static {
    // The PDF/A methods request the font by the alias "Arial", so this registration must run
    // before string2PdfA; PDF/A requires embedded fonts, which is why a file font is registered
    // instead of relying on a built-in one.
    FontFactory.register("fonts/LiberationSans-Regular.ttf", "Arial");
  }

  /**
   * Metodi di costruzione della classe
   */
  protected UtilityStringhe() {
  }

  /**
   * Ritorna la stringa ricevuta un parametro o una stringa vuota nel caso in cui
   * la stringa ricevuta come parametro sia null
   *
   * @param stringa stringa da controllare
   *
   * @return
   */
  public static String convertiNullInStringaVuota(String stringa) {
    return stringa == null ? "" : stringa;
  }

  /**
   * Ritorna null se la stringa ricevuta in ingresso è vuota, altrimenti ritorna
   * la stringa stessa
   *
   * @param stringa stringa da controllare
   *
   * @return
   */
  public static String convertiStringaVuotaInNull(String stringa) {
    return "".equals(stringa) ? null : stringa;
  }

  /**
   * Converte una stringa di tutte maiuscole, separate da eventuali underscore,
   * in una stringa in standard java, tutto in minuscolo e le parole
   * incomicniate con la maiuscola
   *
   * @param stringaQualsiasi stringa da convertire
   *
   * @return
   */
  public static String convertiStringaMaiuscoleUnderscoreInStdJava(String stringaQualsiasi) {
    String risultato = null;

    if (stringaQualsiasi != null) {
      // Passa in una stringa tutta minuscola
      char[] vettoreCaratteriMinuscolo = stringaQualsiasi.toLowerCase().toCharArray();

      // Determina la dimensione di una eventuale stringa che non contiene
      // underscore
      int lunghezzaStringaDestinazione = vettoreCaratteriMinuscolo.length;
      // Each underscore removes one char from the result, e.g. "NOME_TABELLA" (12) gives
      // "nomeTabella" (11).
      for (int i = 0; i < vettoreCaratteriMinuscolo.length; i++)
        if (vettoreCaratteriMinuscolo[i] == '_')
          lunghezzaStringaDestinazione--;
      // La dimensione corretta, senza undescore

      // Creazione della stringa con i caratteri tutti in minuscolo meno
      // eventuali underscore (ATTENTO PRIMA CHE' DIVENTI TUTTA MINUSCOLA & NON
      // CAMBIA LA POSIZIONE DELLE PAROLE, SOLO LO SCHIFO DELLE MAIUSCOLE)
      char[] vettoreCaratteriSenzaUnderscore = new char[lunghezzaStringaDestinazione];
      boolean precedenteUnderscore = false;
      int posizioneCarattereDaInserire = 0;
      // An underscore only sets the flag, so consecutive underscores collapse and the next letter
      // is uppercased; a leading underscore uppercases the first letter ("_AB" gives "Ab"), a
      // trailing one is dropped.
      for (int i = 0; i < vettoreCaratteriMinuscolo.length; i++)
        if (vettoreCaratteriMinuscolo[i] == '_') {
          precedenteUnderscore = true;
        } else if (precedenteUnderscore) {
          vettoreCaratteriSenzaUnderscore[posizioneCarattereDaInserire++] = Character
              .toUpperCase(vettoreCaratteriMinuscolo[i]);
          precedenteUnderscore = false;
        } else {
          vettoreCaratteriSenzaUnderscore[posizioneCarattereDaInserire++] = vettoreCaratteriMinuscolo[i];
          precedenteUnderscore = false;
        }

      risultato = new String(vettoreCaratteriSenzaUnderscore);
    }

    return risultato;
  }

  /**
   * Converte una stringa standard java in tutte Maiuscole con parole separate
   * dall'underscore
   *
   * @param stringaQualsiasi stringa da convertire
   *
   * @return
   */
  public static String convertiStringaStdJavaInMaiuscoleUnderscore(String stringaQualsiasi) {
    String risultato = null;

    if (stringaQualsiasi != null) {
      char[] vettoreCaratteri = stringaQualsiasi.toCharArray();

      // Determina la dimensione di una eventuale stringa che contenga un
      // underscore in piu' per ogni carattere maiuscolo
      int lunghezzaStringaDestinazione = vettoreCaratteri.length;
      // Each uppercase letter adds one underscore, e.g. "nomeTabella" (11) gives "NOME_TABELLA"
      // (12); a leading capital gives a leading underscore ("Nome" gives "_NOME").
      for (int i = 0; i < vettoreCaratteri.length; i++)
        if (Character.isUpperCase(vettoreCaratteri[i]))
          lunghezzaStringaDestinazione++;

      // Creazione della stringa con i nomi delle tabelle tutti maiuscoli, >
      // preceduti dall'underscore
      char[] vettoreCaratteriConUnderscore = new char[lunghezzaStringaDestinazione];
      int posizioneCarattereDaInserire = 0;
      for (int i = 0; i < vettoreCaratteri.length; i++)
        if (Character.isUpperCase(vettoreCaratteri[i])) {
          vettoreCaratteriConUnderscore[posizioneCarattereDaInserire++] = '_';
          vettoreCaratteriConUnderscore[posizioneCarattereDaInserire++] = vettoreCaratteri[i];
        } else
          vettoreCaratteriConUnderscore[posizioneCarattereDaInserire++] = Character
              .toUpperCase(vettoreCaratteri[i]);

      risultato = new String(vettoreCaratteriConUnderscore);
    }

    return risultato;
  }

  /**
   * Mette maiuscolo il carattere iniziale della stringa
   *
   * @param stringaQualsiasi stringa di cui cambiare il carattere iniziale
   *
   * @return
   */
  public static String capitalize(String stringaQualsiasi) {
    String risultato = null;

    if (stringaQualsiasi != null) {
      char[] vettoreCaratteri = stringaQualsiasi.toCharArray();

      if (vettoreCaratteri.length > 0)
        if (Character.isLowerCase(vettoreCaratteri[0]))
          vettoreCaratteri[0] = Character.toUpperCase(vettoreCaratteri[0]);

      risultato = new String(vettoreCaratteri);
    }

    return risultato;
  }

  /**
   * Mette minuscolo il carattere iniziale della stringa
   *
   * @param stringaQualsiasi stringa di cui cambiare il carattere iniziale
   *
   * @return
   */
  public static String decapitalize(String stringaQualsiasi) {
    String risultato = null;

    if (stringaQualsiasi != null) {
      char[] vettoreCaratteri = stringaQualsiasi.toCharArray();

      if (vettoreCaratteri.length > 0)
        if (Character.isUpperCase(vettoreCaratteri[0]))
          vettoreCaratteri[0] = Character.toLowerCase(vettoreCaratteri[0]);

      risultato = new String(vettoreCaratteri);
    }

    return risultato;
  }

  /**
   * Crea una stringa riempiendo dalla sinistra quella originale con il carattere
   * di riempimento, fino ad un massimo della dimensione indicata.<br/> Se la
   * stringa originale supera le max dimensioni allora viene troncata.
   *
   * @param stringaQualsiasi
   *                         stringa di partenza
   * @param filler
   *                         carattere di riempimento
   * @param dimensioneMax
   *                         lunghezza massima data alla stringa
   *
   * @return
   */
  public static String fillLeft(String stringaQualsiasi, char filler,
      int dimensioneMax) {
    // Returns null, not the input, when the string is null or dimensioneMax is zero or negative.
    String risultato = null;

    // La stringa iniziale deve esistere e deve aver la dimensione massima
    // strettamente positva
    if (stringaQualsiasi != null && dimensioneMax > 0) {
      // Longer strings are cut keeping the leftmost dimensioneMax chars, e.g. fillLeft("12345",
      // '0', 3) gives "123", not "345"; shorter ones are padded, e.g. fillLeft("7", '0', 3) gives
      // "007".
      if (stringaQualsiasi.length() > dimensioneMax)
        risultato = stringaQualsiasi.substring(0, dimensioneMax);
      else {
        risultato = stringaQualsiasi;
        for (int i = risultato.length(); i < dimensioneMax; i++)
          risultato = filler + risultato;
      }
    }

    return risultato;
  }

  /**
   * Crea una stringa riempiendo dalla destra quella originale con il carattere
   * di riempimento, fino ad un massimo della dimensione indicata.<br/> Se la
   * stringa originale supera le max dimensioni allora viene troncata.
   *
   * @param stringaQualsiasi
   *                         stringa di partenza
   * @param filler
   *                         carattere di riempimento
   * @param dimensioneMax
   *                         lunghezza massima data alla stringa
   *
   * @return
   */
  public static String fillRight(String stringaQualsiasi, char filler,
      int dimensioneMax) {
    // Same rules as fillLeft: null on null input or non-positive size, truncation keeps the left
    // part; fillRight("ab", ' ', 4) gives "ab  ".
    String risultato = null;

    // La stringa iniziale deve esistere e deve aver la dimensione massima
    // strettamente positva
    if (stringaQualsiasi != null && dimensioneMax > 0) {
      if (stringaQualsiasi.length() > dimensioneMax)
        risultato = stringaQualsiasi.substring(0, dimensioneMax);
      else {
        risultato = stringaQualsiasi;
        for (int i = risultato.length(); i < dimensioneMax; i++)
          risultato = risultato + filler;
      }
    }

    return risultato;
  }

  /**
   * Ritorna la stringa che rappresenta il parametro numerico per l'utilizzo nei
   * messaggi presenti nel properties del message bundle <br/> Plain text
   * messages. You can format any value inserted into the message at runtime,
   * using . Each format specifier begins and ends with a curly bracket. In each
   * format specifier, put a number that corresponds to the argument you want to
   * format. Numbers begin at zero. For example:
   * MessageFormat.format("On {0,date}, a {1} occurred at {2}",aDate, anEvent,theLocation); You can include other text in the
   * format specifier, as shown in the following sample, for formatting numbers:
   * MessageFormat.format("This widget weighs {0,number,#.##} kilograms. Its
   * ID number is {1}.",widgetWeight, widgetID);
   *
   * @param indice
   *               indice del parametro da far parte della stringa
   *
   * @return
   */
  public static String getPatternParametroMessageBundle(int indice) {
    // The result is a regex, not a literal: for 12 it gives "[{]12[}]", matching "{12}". The
    // character classes make the braces literal.
    return "[{]" + indice + "[}]";
  }

  /**
   * Serializza l'elenco di stringhe rispetto al separatore indicato.
   *
   * <p>
   * Esempio ["ciccio", "pasticcio"] --> "ciccio-pasticcio"
   * </p>
   *
   * <p>
   * <b>Attenzione: stringhe non possono contenere separatori!!!</b>
   * </p>
   *
   * @param elenco
   *                  elenco delle stringhe da serializzare
   * @param separatore
   *                  separatore utilizzato
   *
   * @return La stringa contenente le parti concatenate
   */
  public static String serializza(String[] elenco, char separatore) {
    return StringUtils.join(elenco, separatore);
  }

  /**
   * Deserializza la stringa nelle singole parti rispetto al separatore
   * indicato.
   *
   * <p>
   * Esempio "ciccio-pasticcio" --> ["ciccio", "pasticcio"]
   * </p>
   *
   * @param elencoSerializzato
   *                            stringa contenente le componenti da deserializzare
   * @param separatore
   *                            separatore presente tra le componenti
   *
   * @return array contenente le componenti di cui era composta la stringa
   *         originale
   */
  public static String[] deserializza(String elencoSerializzato, char separatore) {
    String[] risultato = null;

    // The separator is quoted so regex characters like '|' or '.' split literally; null gives
    // null. String.split drops trailing empty parts, so "a--" with '-' gives ["a"].
    if (elencoSerializzato != null)
      risultato = elencoSerializzato.split(Pattern.quote(Character.toString(separatore)));

    return risultato;
  }

  /**
   * Rimpiazza la stringa all'interno di un'altra stringa.
   *
   * @param stringa
   *                              the string to search and replace in.
   * @param sottostringaDaRimpiazzare
   *                              the string to search for that will be replaced.
   * @param nuovaSottostringa
   *                              the string to replace sottostringaDaRimpiazzare with.
   *
   *
   * @return the String with the replacements.
   *
   * @deprecated si utilizzi il metodo della classe di LANG
   *             {@code StringUtils.replace()}
   *
   */
  @Deprecated
  public static String replace(String stringa, String sottostringaDaRimpiazzare,
      String nuovaSottostringa) {
    return StringUtils.replace(stringa, sottostringaDaRimpiazzare, nuovaSottostringa);
  }

  /**
   * Imposta i parametri dinamici nella chiave di un MessageBundle Questo metodo
   * tiene conto del fatto che all'interno di un MessageBundle la singola quote
   * deve essere indicata come due singole quote i modo da consentire
   * l'interpretazione corretta: prima della formattazione ogni singola quote
   * presente nella stringa viene raddoppiata.
   *
   * @param stringa
   *                      stringa in cui effettuare l'impostazione del parametro
   * @param elencoValori
   *                      elenco dei valori da impostare
   *
   * @return stringa con i parametri impostati
   */
  public static String replaceParametriMessageBundle(String stringa,
      String elencoValori[]) {
    String risultato = stringa;

    if (risultato != null && null != elencoValori) {
      // Quotes are doubled first because MessageFormat treats a single quote as the start of a
      // quoted section, which would leave placeholders after it unreplaced, e.g. "l'{0}".
      risultato = MessageFormat.format(escapeSingleQuote(risultato), (Object[]) elencoValori);
    }

    return risultato;
  }

  /**
   * Effettua l'escape della singola quote raddoppiandola tutte le volte che
   * appare
   *
   * @param string
   *               La stringa da convertire
   *
   * @return la stringa convertita
   */
  public static String escapeSingleQuote(String string) {

    // Strings without a quote, and null, are returned as given, without copying.
    if ((string != null) && (string.indexOf('\'') >= 0)) {
      int n = string.length();

      StringBuffer sb = new StringBuffer(n);

      for (int i = 0; i < n; i++) {
        char ch = string.charAt(i);

        if (ch == '\'') {
          sb.append('\'');
        }

        sb.append(ch);

      }
      return sb.toString();
    } else {
      return string;
    }

  }

  public static String convStringHTML(String pText) {
    String result = null;
    // The final true makes the delimiters come back as one-character tokens, so each special
    // character can be replaced on its own while other text passes through intact.
    StringTokenizer tokenizer = new StringTokenizer(pText, "&<>\"\u20ac", true);
    int tokenCount = tokenizer.countTokens();
    // Throws NullPointerException on null input. A single space alone becomes a non-breaking
    // space, because the trims below would otherwise turn it into an empty string.
    if (pText.equals(" "))
      return "&nbsp;";
    // One token longer than one character means no special characters; the text is only trimmed.
    // A lone special character is converted below.
    if (tokenCount == 1 && pText.length() > 1) {
      result = pText.trim();
    } else {
      // Capacity example: "a<b" with 3 tokens reserves 3 + 3*6 = 21 chars, enough for the longest
      // entity "&euro;" per token.
      StringBuffer buffer = new StringBuffer(pText.length() + tokenCount * 6);
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        if (token.length() == 1)
          switch (token.charAt(0)) {
            case '<' : {
              buffer.append("&lt;");
              break;
            }
            case '>' : {
              buffer.append("&gt;");
              break;
            }
            case '&' : {
              buffer.append("&amp;");
              break;
            }
            case '"' : {
              buffer.append("&quot;");
              break;
            }
            case '\u20ac' : {
              buffer.append("&euro;");
              break;
            }
            default : {
              buffer.append(token);
            }
          }
        else
          buffer.append(token);
      }
      result = buffer.toString().trim();
    }

    // Only pairs of spaces are replaced: "a   b" becomes "a&nbsp;&nbsp; b", keeping the run
    // visible in HTML while single spaces stay breakable.
    return result.replaceAll("  ", "&nbsp;&nbsp;");
  }

  private static final char[] SQL_WILDCARDS = {'%', '_'};
  public static final char    SQL_ESCAPE_CHAR = '$';

  /**
   * True if the value holds '%' or '_'; null gives false. The loop stops at the first match.
   */
  public static boolean containsSqlWildCards(String valore) {
    boolean esito = false;

    if (valore != null) {
      for (int i = 0; i < SQL_WILDCARDS.length && !esito; i++)

        if (valore.indexOf(SQL_WILDCARDS[i]) != -1)

          esito = true;
    }

    return esito;
  }

  /**
   * Prefixes every '%', '_' and the escape char itself with SQL_ESCAPE_CHAR, e.g. "5%_a$" becomes
   * "5$%$_a$$"; the query must declare '$' as its ESCAPE character for this to take effect.
   */
  public static String escapeSqlString(String valore) {
    String risultato = null;

    if (valore != null) {
      // The escape char is included among the special characters so that a literal '$' in the
      // value is not read as an escape.
      String caratteriSpeciali = new String(SQL_WILDCARDS);
      caratteriSpeciali = caratteriSpeciali + UtilityStringhe.SQL_ESCAPE_CHAR;

      StringBuffer appoggio = new StringBuffer("");
      for (int i = 0; i < valore.length(); i++) {
        if (caratteriSpeciali.indexOf(valore.charAt(i)) != -1)
          appoggio.append(UtilityStringhe.SQL_ESCAPE_CHAR);
        appoggio.append(valore.charAt(i));
      }

      risultato = appoggio.toString();
    }

    return risultato;
  }

  /**
   * Collapses runs of spaces into one and strips both ends, e.g. "  a   b " becomes "a b"; only
   * the space character is treated this way, not tabs. Null gives null.
   */
  public static String trim(String s) {
    String result = null;
    if (s != null) {
      result = "";
      String[] sTmp = s.split(" ");
      for (int i = 0; i <= sTmp.length - 1; i++) {
        if (!sTmp[i].equals(" ") && !sTmp[i].equals(""))
          result += " " + sTmp[i];
        result = result.trim();
      }
    }
    return result;
  }

  /**
   * Converte una stringa in un file pdf
   */
  public static byte[] string2Pdf(String contenuto)
      throws com.lowagie.text.DocumentException, java.io.IOException {
    com.lowagie.text.Paragraph para;
    java.io.BufferedReader br;

    com.lowagie.text.Document document = new com.lowagie.text.Document(
        com.lowagie.text.PageSize.A4);
    /*
     * ByteArrayOutputStream e Document non si capisce come mai li lascia
     * aperti, va chiamata la close() esplicita, che chiude comunque anche il
     * document
     */
    java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
    // getInstance ties the writer to the document; it must come before open() for the output to
    // reach baos.
    com.lowagie.text.pdf.PdfWriter.getInstance(document, baos).setPdfVersion(
        com.lowagie.text.pdf.PdfWriter.PDF_VERSION_1_7);

    document.open();
    com.lowagie.text.Font font = com.lowagie.text.FontFactory.getFont("Courier",
        11, java.awt.Color.BLACK);
    // Each line becomes its own justified paragraph in Courier 11; readLine removes line
    // terminators, so the appended "\n" is what separates the lines.
    br = new java.io.BufferedReader(new java.io.StringReader(contenuto));

    String strLine;
    while ((strLine = br.readLine()) != null) {
      para = new com.lowagie.text.Paragraph(strLine + "\n", font);
      para.setAlignment(com.lowagie.text.Paragraph.ALIGN_JUSTIFIED);
      document.add(para);
    }
    document.close();

    byte[] contenutoPdf = baos.toByteArray();
    return contenutoPdf;
  }
  
  /**
   * Converte una stringa in un file pdf/a
   */
  public static byte[] string2PdfA(String contenuto, InputStream iccInputStream)
      throws com.itextpdf.text.DocumentException, java.io.IOException {
    com.itextpdf.text.Paragraph para;
    java.io.BufferedReader br;

    // The ICC profile is mandatory for the PDF/A output intent, so a null stream is rejected
    // before any document is built.
    if (iccInputStream == null) {
      throw new IOException("iccInputStream must be specified.");
    }

    com.itextpdf.text.Document document = new com.itextpdf.text.Document(
        com.itextpdf.text.PageSize.A4);
    /*
     * ByteArrayOutputStream e Document non si capisce come mai li lascia
     * aperti, va chiamata la close() esplicita, che chiude comunque anche il
     * document
     */
    java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
    // The conformance level is fixed at creation; tagging, language, XMP metadata and the output
    // intent set below are all requirements of PDF/A-1a.
    PdfAWriter writer = PdfAWriter.getInstance(document, baos,
        PdfAConformanceLevel.PDF_A_1A);
    writer.setPdfVersion(PdfAWriter.PDF_VERSION_1_7);
    writer.setTagged();
    // The language is set before open() so that it is written into the document catalog.
    document.addLanguage(Locale.ITALY.getLanguage());

    document.open();
    // The "Arial" name resolves only through the alias registered in the static block; the true
    // argument embeds the font, as PDF/A requires.
    com.itextpdf.text.Font font = FontFactory.getFont("Arial", "Cp1252", true, 11);

    br = new java.io.BufferedReader(new java.io.StringReader(contenuto));

    String strLine;
    while ((strLine = br.readLine()) != null) {
      para = new com.itextpdf.text.Paragraph(strLine + "\n", font);
      para.setAlignment(com.itextpdf.text.Paragraph.ALIGN_JUSTIFIED);
      document.add(para);
    }

    // Create metadata
    writer.createXmpMetadata();

    // Add Color Profile
    writer.setOutputIntents(null, null, null, null, ICC_Profile.getInstance(iccInputStream));
    // Closing the document flushes the PDF into baos; the byte array must be taken only after this
    // call, otherwise it is incomplete.
    document.close();

    byte[] contenutoPdf = baos.toByteArray();
    return contenutoPdf;
  }

}
