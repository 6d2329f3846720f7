/*
 * Formats, parses and validates dates against six fixed patterns selected by short codes, builds
 * the current date as a string, and computes working days. Every formatting and parsing method
 * maps the code to a pattern through its own switch and returns null or false for an unknown code,
 * so adding a format means touching each switch. The working-day part chains addGiorniLavorativi
 * to isGiornoLavorativo, which uses isPasquetta and getPasqua to exclude Easter Monday alongside
 * fixed holidays and weekends. Formatters use the default locale and time zone and are created per
 * call, never stored.
 */
package it.seldeto.utils.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Classe di utility per le operazioni sulle date
 * 
 */
public class UtilityDate {

  /**
   * Costante che rappresenta la data in formato GG/MM/AAAA
   */
  public static final short FORMATO_GG_MM_AAAA             = 0;
  /**
   * Costante che rappresenta la data in formato GG/MM/AAAA hh:mm:ss
   */
  public static final short FORMATO_GG_MM_AAAA_HH_MI_SS    = 1;
  /**
   * Costante che rappresenta la data in formato AAAAMMGG
   */
  public static final short FORMATO_AAAAMMGG               = 2;
  /**
   * Costante che rappresenta la data in formato GG-MM-AAAA
   */
  public static final short FORMATO_GG_MM_AAAA_CON_TRATTINI= 3;
  /**
   * Costante che rappresenta la data in formato AAAA-MM-GG
   */
  public static final short FORMATO_AAAA_MM_GG_CON_TRATTINI= 4;
  /**
   * Costante che rappresenta la data in formato conforme agli XSD
   */
  public static final short FORMATO_STANDARD_XSD= 5;

  /**
   * Pattern per la data in formato GG/MM/AAAA
   */
  private static final String PATTERN_GG_MM_AAAA = "dd/MM/yyyy";
  /**
   * Pattern per la data in formato GG/MM/AAAA hh:mm:ss
   */
  private static final String PATTERN_GG_MM_AAAA_HH_MI_SS = "dd/MM/yyyy HH:mm:ss";
  /**
   * Pattern per la data in formato AAAAMMGG
   */
  private static final String PATTERN_AAAAMMGG = "yyyyMMdd";
  /**
   * Pattern per la data in formato GG-MM-AAAA
   */
  private static final String PATTERN_GG_MM_AAAA_CON_TRATTINI = "dd-MM-yyyy";
  /**
   * Pattern per la data in formato AAAA-MM-GG
   */
  private static final String PATTERN_AAAA_MM_GG_CON_TRATTINI = "yyyy-MM-dd";
  /**
   * Pattern per la data in formato AAAA-MM-GGTHH:MI:SS (Standard XSD)
   */
  private static final String PATTERN_STANDARD_XSD = "yyyy-MM-dd'T'HH:mm:ss";

	/** 
	 * Costruttore protetto. La classe e' fintanto' astratta.
	 */
	protected UtilityDate() {
	}

  /**
   * Dato un oggetto "java.util.Date" ne restituisce la relativa rappresentazione
   * in stringa, in un formato predefinito:
   * <ul>
   * <li>UtilityDate.FORMATO_GG_MM_AAAA: formato "GG/MM/AAAA",
   * <li>UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS: formato "GG/MM/AAAA HH:MI:SS",
   * <li>UtilityDate.FORMATO_AAAAMMGG: formato "AAAAMMGG"
   * </ul>
   * In particolare il la stringa rappresentate la data sarà <code>null</code> se
   * <code>data</code> è <code>null</code>.
   * @param data La data da formattare.
   * @param formato Il formato richiesto.
   * @return La stringa rappresentate la data. Può essere <code>null</code> se
   * la data passata è <code>null</code>.
   */
	public static String convertiData( Date data, short formato ) {
    // An unknown code returns null at the default branch before data is checked, so a null date
    // and a bad code give the same result.
    String pattern = null;
    switch (formato) {
      case FORMATO_GG_MM_AAAA:
        pattern = PATTERN_GG_MM_AAAA;
        break;
      case FORMATO_GG_MM_AAAA_HH_MI_SS:
      	pattern = PATTERN_GG_MM_AAAA_HH_MI_SS;
        break;
      case FORMATO_AAAAMMGG:
      	pattern = PATTERN_AAAAMMGG;
        break;
      case FORMATO_GG_MM_AAAA_CON_TRATTINI:
      	pattern = PATTERN_GG_MM_AAAA_CON_TRATTINI;
        break;
      case FORMATO_AAAA_MM_GG_CON_TRATTINI:
      	pattern = PATTERN_AAAA_MM_GG_CON_TRATTINI;
        break;
      case FORMATO_STANDARD_XSD:
      	pattern = PATTERN_STANDARD_XSD;
          break;
      default:
          return null;
    }
    String dataFormattata = null;
    // A null date skips formatting and the method returns null.
    if (data!=null){
      // A fresh SimpleDateFormat is built on each call, so no formatter instance is shared between
      // calls.
      SimpleDateFormat formatter = new SimpleDateFormat( pattern );
      // With FORMATO_AAAAMMGG the year, month and day are written with no separators, month and
      // day two digits each.
      dataFormattata = formatter.format(data);
    }
    return dataFormattata;
	}

	/**
	 * Dato un oggetto "java.lang.String" che rappresenta una data in un
	 * formato predefinito, restituisce la relativa rappresentazione in un
	 * oggetto del tipo "java.util.Date".
	 * <ul>
	 * <li>UtilityDate.FORMATO_GG_MM_AAAA: formato "GG/MM/AAAA",
	 * <li>UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS: formato "GG/MM/AAAA HH:MI:SS",
   * <li>UtilityDate.FORMATO_AAAAMMGG: formato "AAAAMMGG",
   * <li>UtilityDate.FORMATO_GG_MM_AAAA_CON_TRATTINI: formato "gg-mm-aaaa",
   * <li>UtilityDate.FORMATO_AAAA_MM_GG_CON_TRATTINI: formato "aaaa-mm-gg",
   * <li>UtilityDate.FORMATO_STANDARD_XSD: formato  "aaaa-mm-ggTHH:mm:ss"
	 * </ul>
	 * @param data
	 *            La data da convertire in un oggetto "java.util.Date". In
	 *            particolare la stringa rappresentante la data sar' <code>null</code>
   *            se <code>data</code> è <code>null</code> o una stringa vuota.
	 * @param formato
	 *            Il formato della data da convertire.
	 */
	public static Date convertiData( String data, short formato ) {
		String pattern;
    Date output = null;
    // Null, empty or blank input returns null before the format code is examined.
    if ((data==null)||"".equals(data.trim()))
      return null;
		switch (formato) {
		case FORMATO_GG_MM_AAAA:
			pattern = PATTERN_GG_MM_AAAA;
			break;
		case FORMATO_GG_MM_AAAA_HH_MI_SS:
			pattern = PATTERN_GG_MM_AAAA_HH_MI_SS;
			break;
    case FORMATO_AAAAMMGG:
      pattern = PATTERN_AAAAMMGG;
      break;
    case FORMATO_GG_MM_AAAA_CON_TRATTINI:
			pattern = PATTERN_GG_MM_AAAA_CON_TRATTINI;
			break;
		case FORMATO_AAAA_MM_GG_CON_TRATTINI:
			pattern = PATTERN_AAAA_MM_GG_CON_TRATTINI;
			break;
		case FORMATO_STANDARD_XSD:
			pattern = PATTERN_STANDARD_XSD;
			break;
		default:
			// An unknown code also returns null, so the caller cannot tell it apart from blank
			// input.
			return null;
		}
	    try {
	      // The parser is lenient by default: out-of-range fields roll over (day 32 of month 01
	      // becomes day 1 of month 02) and text after the matched pattern is ignored;
	      // isDataInFormato adds positional checks before the same kind of parse.
	      SimpleDateFormat formatter = new SimpleDateFormat( pattern );
	      output = formatter.parse(data);
	    }catch (ParseException e) {
				// A parse failure is printed and swallowed; output stays null, so null means blank
				// input, an unknown code or unparseable text.
				e.printStackTrace();
			}
	  return output;
	}

  /**
   * Verifica se l'oggetto "java.lang.String" fornito come input è congruente
   * (dal punto di vista del formato) con la data in un formato predefinito:
   * <ul>
   * <li>UtilityDate.FORMATO_GG_MM_AAAA: formato "GG/MM/AAAA",
   * <li>UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS: formato "GG/MM/AAAA HH:MI:SS",
   * <li>UtilityDate.FORMATO_AAAAMMGG: formato "AAAAMMGG",
   * <li>UtilityDate.FORMATO_GG_MM_AAAA_CON_TRATTINI: formato "gg-mm-aaaa",
   * <li>UtilityDate.FORMATO_AAAA_MM_GG_CON_TRATTINI: formato "aaaa-mm-gg",
   * <li>UtilityDate.FORMATO_STANDARD_XSD: formato  "aaaa-mm-ggTHH:mm:ss"
   * </ul>
   * @param data La data da controllare; se <code>data</code>
   *            è <code>null</code> o una stringa vuota il risultato della funzione
   *            è <code>false</code>.
   * @param formato Il formato da controllare.
   * @return Un valore che indica se la data è in formato corretto.
   */
	public static boolean isDataInFormato(String data, short formato) {
    // esito only becomes true after both the positional checks and the parse succeed.
    boolean esito = false;
    String pattern = null;
    boolean condizioniFormato = true;
  	// Blankness is tested on the trimmed value, but the length and character checks below use the
  	// untrimmed one, so surrounding spaces make them fail.
  	if (data!=null && data.trim().length() >0) {
		switch (formato) {
		case FORMATO_GG_MM_AAAA:
			pattern = PATTERN_GG_MM_AAAA;
			// Layout is checked before parsing because the lenient parser alone would accept
			// shorter forms such as one-digit days; a 10-character value with '/' at indices 2 and
			// 5 goes on to the parse.
			condizioniFormato = data.length() == 10 && data.charAt(2) == '/' && data.charAt(5) == '/';
			break;
		case FORMATO_GG_MM_AAAA_HH_MI_SS:
			pattern = PATTERN_GG_MM_AAAA_HH_MI_SS;
			// Needs 19 characters: the date part as above, a space at index 10 and colons at 13
			// and 16.
			condizioniFormato = data.length() == 19 && data.charAt(2) == '/' && data.charAt(5) == '/' && data.charAt(10) == ' '
			      && data.charAt(13) == ':' && data.charAt(16) == ':' ;
			break;
    case FORMATO_AAAAMMGG:
      pattern = PATTERN_AAAAMMGG;
      // Only the length is checked here, so whether the eight characters are digits is left to the
      // parse.
      condizioniFormato = data.length() == 8;
      break;
    case FORMATO_GG_MM_AAAA_CON_TRATTINI:
			pattern = PATTERN_GG_MM_AAAA_CON_TRATTINI;
			condizioniFormato = data.length() == 10 && data.charAt(2) == '-' && data.charAt(5) == '-';
			break;
		case FORMATO_AAAA_MM_GG_CON_TRATTINI:
			pattern = PATTERN_AAAA_MM_GG_CON_TRATTINI;
			condizioniFormato = data.length() == 10 && data.charAt(4) == '-' && data.charAt(7) == '-';
			break;
		case FORMATO_STANDARD_XSD:
			pattern = PATTERN_STANDARD_XSD;
			// A 'T' at index 10 separates date and time, with no fraction or zone after the
			// seconds.
			condizioniFormato = data.length() == 19 && data.charAt(4) == '-' && data.charAt(7) == '-' && data.charAt(10) == 'T'
				&& data.charAt(13) == ':' && data.charAt(16) == ':';
			break;
		default:
			// An unknown format code gives false, not an exception.
			return false;
		}
		if (condizioniFormato) {
			// The parse is lenient, so out-of-range field values still pass (day 31 in month 02
			// rolls forward rather than failing); the result checks layout and parseability, not
			// calendar validity.
			SimpleDateFormat formatter = new SimpleDateFormat( pattern );
			try {
				Date output = formatter.parse(data);
				if (output != null)
					esito = true;
			}catch (ParseException e) {
	  			// Parse errors are printed and leave esito false.
	  			e.printStackTrace();
			}
		}
    }
	return esito;
	}


	/**
	 * Restituisce la data odierna in formato stringa, in un formato predefinito:
	 * <ul>
	 * <li>UtilityDate.FORMATO_GG_MM_AAAA: formato "GG/MM/AAAA",
   * <li>UtilityDate.FORMATO_GG_MM_AAAA_HH_MI_SS: formato "GG/MM/AAAA HH:MI:SS",
	 * <li>UtilityDate.FORMATO_AAAAMMGG: formato "AAAAMMGG",
	 * <li>UtilityDate.FORMATO_GG_MM_AAAA_CON_TRATTINI: formato "gg-mm-aaaa",
	 * <li>UtilityDate.FORMATO_AAAA_MM_GG_CON_TRATTINI: formato "aaaa-mm-gg",
   * <li>UtilityDate.FORMATO_STANDARD_XSD: formato  "aaaa-mm-ggTHH:mm:ss"
	 * </ul>
	 * @param formato Il formato della data da impostare.
	 * @return La data odierna in formato stringa. Sarà <code>null</code> se il formato
	 * passato non è valido.
	 */
  public static String getDataOdiernaAsString(short formato) {
    String strDataOdierna = null;
    // Holds the current date and time in the default time zone; every field below is read from
    // this one instance so all parts describe the same instant.
    GregorianCalendar dataOdierna = new GregorianCalendar();
    switch (formato) {
      case FORMATO_GG_MM_AAAA:
        // Day and month are padded by hand to two digits; MONTH is zero-based, hence the +1, so a
        // MONTH of 2 becomes "03". The year is appended unpadded.
        strDataOdierna= ((dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH))
             + "/" + ((dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : ""
             + (dataOdierna.get(Calendar.MONTH) + 1))) + "/" + dataOdierna.get(Calendar.YEAR));
        break;
    case FORMATO_GG_MM_AAAA_HH_MI_SS:
      // Hours come from HOUR_OF_DAY, so 0 to 23; hour 9, minute 7 and second 3 give "09:07:03".
      strDataOdierna = (dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH))
            + "/"
            + (dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : "" + (dataOdierna.get(Calendar.MONTH) + 1))
            + "/"
            + dataOdierna.get(Calendar.YEAR)
            + " "
            + (dataOdierna.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + dataOdierna.get(Calendar.HOUR_OF_DAY) : "" + dataOdierna.get(Calendar.HOUR_OF_DAY))
            + ":"
            + (dataOdierna.get(Calendar.MINUTE) < 10 ? "0" + dataOdierna.get(Calendar.MINUTE) : "" + dataOdierna.get(Calendar.MINUTE))
            + ":"
            + (dataOdierna.get(Calendar.SECOND) < 10 ? "0" + dataOdierna.get(Calendar.SECOND) : "" + dataOdierna.get(Calendar.SECOND));
      break;
    case FORMATO_AAAAMMGG:
			// Year first, then padded month and day with no separators, matching PATTERN_AAAAMMGG.
			strDataOdierna= dataOdierna.get(Calendar.YEAR) +
            ((dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : ""
			          + (dataOdierna.get(Calendar.MONTH) + 1))) +
            (dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH));
      break;
    case FORMATO_GG_MM_AAAA_CON_TRATTINI:
      strDataOdierna= ((dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH))
         + "-" + ((dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : ""
         + (dataOdierna.get(Calendar.MONTH) + 1))) + "-" + dataOdierna.get(Calendar.YEAR));
      break;
    case FORMATO_AAAA_MM_GG_CON_TRATTINI:
      strDataOdierna= dataOdierna.get(Calendar.YEAR) +
        "-" + ((dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : ""
        + (dataOdierna.get(Calendar.MONTH) + 1))) + "-" +
        (dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH));
      break;
	case FORMATO_STANDARD_XSD:
      // Same layout as PATTERN_STANDARD_XSD, with a literal T between date and time.
      strDataOdierna= dataOdierna.get(Calendar.YEAR) +
        "-" + ((dataOdierna.get(Calendar.MONTH) + 1 < 10 ? "0" + (dataOdierna.get(Calendar.MONTH) + 1) : ""
        + (dataOdierna.get(Calendar.MONTH) + 1))) + "-" +
        (dataOdierna.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + dataOdierna.get(Calendar.DAY_OF_MONTH) : "" + dataOdierna.get(Calendar.DAY_OF_MONTH)) + "T" +
        (dataOdierna.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + dataOdierna.get(Calendar.HOUR_OF_DAY) : "" + dataOdierna.get(Calendar.HOUR_OF_DAY)) + ":" +
        (dataOdierna.get(Calendar.MINUTE) < 10 ? "0" + dataOdierna.get(Calendar.MINUTE) : "" + dataOdierna.get(Calendar.MINUTE)) + ":" +
        (dataOdierna.get(Calendar.SECOND) < 10 ? "0" + dataOdierna.get(Calendar.SECOND) : "" + dataOdierna.get(Calendar.SECOND));
      break;
    }
    // There is no default branch, so an unknown code leaves the result null.
    return strDataOdierna;
	}


  /**
   * Restituisce la data e l'ora odierna in formato java.util.Date.
   * @return La data odierna in formato java.util.Date.
   */
  public static Date getDataOdiernaAsDate() {
    // Goes through the string form, so the result is truncated to whole seconds and the
    // milliseconds of the current time are dropped.
    return convertiData( getDataOdiernaAsString(FORMATO_GG_MM_AAAA_HH_MI_SS), FORMATO_GG_MM_AAAA_HH_MI_SS );
  }

	/**
	 * Restituisce la data della Pasqua per l'anno richiesto
	 *
	 * @return La data in formato <code>Calendar</code> o <code>null</code> se anno non compreso
	 *         nel range valido.
	 */
	public static final Calendar getPasqua(final int anno) {
		Calendar calendar = null;
		int m = 0;
		int n = 0;

		// Outside 1583 to 2499 no century constants are defined and null is returned.
		if (anno >= 1583 && anno <= 2499) {
			// a, b and c are the remainders of the year modulo 19, 4 and 7 used by the Gauss
			// Easter formula.
			final int a = anno % 19;
			final int b = anno % 4;
			final int c = anno % 7;

			// Exactly one of these range blocks matches any year inside the outer bounds, setting
			// the century constants m and n.
			if (anno >= 1583 && anno <= 1699) {
				m = 22;
				n = 2;
			}
			if (anno >= 1700 && anno <= 1799) {
				m = 23;
				n = 3;
			}
			if (anno >= 1800 && anno <= 1899) {
				m = 23;
				n = 4;
			}
			if (anno >= 1900 && anno <= 2099) {
				m = 24;
				n = 5;
			}
			if (anno >= 2100 && anno <= 2199) {
				m = 24;
				n = 6;
			}
			if (anno >= 2200 && anno <= 2299) {
				m = 25;
				n = 0;
			}
			if (anno >= 2300 && anno <= 2399) {
				m = 26;
				n = 1;
			}
			if (anno >= 2400 && anno <= 2499) {
				m = 25;
				n = 1;
			}

			// d ranges over 0 to 29 and e over 0 to 6; Easter falls d + e days after March 22.
			final int d = ((19 * a) + m) % 30;

			final int e = ((2 * b) + (4 * c) + (6 * d) + n) % 7;

			// The calendar starts from the current instant; year, month and day are overwritten
			// and the time fields zeroed below, so only the computed date remains.
			calendar = new GregorianCalendar();
			calendar.set(Calendar.YEAR, anno);

			// A sum below 10 stays in March at day 22 + d + e, so d = 2 and e = 5 give March 29; d
			// = 15 and e = 3 give 18, which the else branch turns into April 9.
			if ((d + e) < 10) {
				calendar.set(Calendar.MONTH, Calendar.MARCH);
				calendar.set(Calendar.DAY_OF_MONTH, d + e + 22);
			} else {
				calendar.set(Calendar.MONTH, Calendar.APRIL);
				int day = (d + e - 9);
				// Gauss exception: a computed April 26 becomes April 19.
				if (26 == day) {
					day = 19;
				}
				// Second Gauss exception: April 25 becomes April 18 when d = 28, e = 6 and a > 10.
				if ((25 == day) && (28 == d) && (6 == e) && (a > 10)) {
					day = 18;
				}
				calendar.set(Calendar.DAY_OF_MONTH, day);
			}
			// Zeroing the time fields gives midnight, so the value compares by date alone.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}

		return calendar;
	}

	/**
	 * Restituisce vero se la data specificata corrisponde a Pasquetta.
	 *
	 * @param calendar
	 *            la data <code>Calendar</code> da confrontare con la data di
	 *            Pasquetta.
	 * @return Vero se la data fornita corrisponde a quella di Pasquetta.
	 */
	private static final boolean isPasquetta(Calendar calendar) {
		boolean result = false;
		if (calendar != null) {
			// Fields are read from a copy, leaving the caller's Calendar as it was.
			final Calendar c = (Calendar) calendar.clone();
			final int anno = c.get(Calendar.YEAR);
			// Both sides are encoded as year*10000 + zero-based month*100 + day, so April 1 gives
			// year*10000 + 301; the values are only compared, never decoded, so the zero-based
			// month does no harm.
			final int dataYMD = (anno * 10000) + (c.get(Calendar.MONTH) * 100) + c.get(Calendar.DAY_OF_MONTH);
			final Calendar pasqua = getPasqua(anno);
			// Years outside the range of getPasqua give false.
			if (pasqua != null) {
				// add rolls over month ends, so an Easter on March 31 yields April 1.
				pasqua.add(Calendar.DAY_OF_MONTH, 1);
				final int pasquettaYMD = (anno * 10000) + (pasqua.get(Calendar.MONTH) * 100) + pasqua.get(Calendar.DAY_OF_MONTH);
				result = (pasquettaYMD == dataYMD);
			}
		}
		return result;
	}

	/**
	 * Restituisce vero se la data specificata corrisponde ad un giorno
	 * lavorativo, ossia non e' Sabato, Domenica e non e' un giorno festivo
	 * (Capodanno, Epifania, Festa liberazione, 1 maggio, 2 giugno, 15 Agosto,
	 * 1 Novembre, 8 Dicembre, Natale, S. Stefano) e non corrisponde a Pasquetta.
	 *
	 * @param calendar
	 *            la data <code>Calendar</code> da verificare.
	 * @return Vero se il giorno deve essere considerato lavorativo.
	 */
	public static boolean isGiornoLavorativo(Calendar calendar) {
		boolean result = true;
		if (calendar != null) {
			// Excludes weekends plus ten fixed dates; the MONTH constants are zero-based like the
			// field, so the comparisons match. Easter Sunday is already excluded as a Sunday, so
			// only Easter Monday needs isPasquetta.
			result = (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
					&& !((calendar.get(Calendar.MONTH) == Calendar.JANUARY) && calendar.get(Calendar.DAY_OF_MONTH) == 1)
					&& !((calendar.get(Calendar.MONTH) == Calendar.JANUARY) && calendar.get(Calendar.DAY_OF_MONTH) == 6)
					&& !((calendar.get(Calendar.MONTH) == Calendar.APRIL) && calendar.get(Calendar.DAY_OF_MONTH) == 25)
					&& !((calendar.get(Calendar.MONTH) == Calendar.MAY) && calendar.get(Calendar.DAY_OF_MONTH) == 1)
					&& !((calendar.get(Calendar.MONTH) == Calendar.JUNE) && calendar.get(Calendar.DAY_OF_MONTH) == 2)
					&& !((calendar.get(Calendar.MONTH) == Calendar.AUGUST) && calendar.get(Calendar.DAY_OF_MONTH) == 15)
					&& !((calendar.get(Calendar.MONTH) == Calendar.NOVEMBER) && calendar.get(Calendar.DAY_OF_MONTH) == 1)
					&& !((calendar.get(Calendar.MONTH) == Calendar.DECEMBER) && calendar.get(Calendar.DAY_OF_MONTH) == 8)
					&& !((calendar.get(Calendar.MONTH) == Calendar.DECEMBER) && calendar.get(Calendar.DAY_OF_MONTH) == 25)
					&& !((calendar.get(Calendar.MONTH) == Calendar.DECEMBER) && calendar.get(Calendar.DAY_OF_MONTH) == 26)
					&& !isPasquetta(calendar);
		} else {
			// A null date counts as not a working day.
			result = false;
		}
		return result;
	}

	/**
	 * Restituisce una data corrispondente alla data fornita in input incrementata /
	 * decrementata del numero dei giorni lavorativi concordati
	 *
	 * @param calendar
	 *            la data <code>Calendar</code> iniziale.
	 * @param numGiorniLavorativi
	 *            il numero di giorni lavorativi da aggiungere / sottrarre, se
	 *            negativo.
	 * @return La data calcolata, o <code>null</code> se la data iniziale e'
	 *         <code>null</code> o il numero di giorni e' zero.
	 */
	public static Calendar addGiorniLavorativi(Calendar calendar, int numGiorniLavorativi) {
		Calendar result = null;
		// A null date or a zero count returns null rather than a copy of the input.
		if ((calendar != null) && (numGiorniLavorativi != 0)) {
			int giorniLavorativi = numGiorniLavorativi;
			int incremento = 1;
			// A negative count walks backwards one day at a time for its absolute value.
			if (numGiorniLavorativi < 0) {
				giorniLavorativi *= -1;
				incremento = -1;
			}
			// Works on a clone so the caller's Calendar is not changed.
			result = (Calendar) calendar.clone();
			for (int i = 0; i < giorniLavorativi; i++) {
				// Each counted step moves at least one day, then skips non-working days: +1 from a
				// Friday lands on Saturday, skips Sunday and ends on Monday unless that Monday is
				// a holiday. The start date itself is never tested, so it may be a holiday.
				result.add(Calendar.DAY_OF_MONTH, incremento);
				while (!isGiornoLavorativo(result)) {
					result.add(Calendar.DAY_OF_MONTH, incremento);
				}
			}
		}
		return result;
	}
}
