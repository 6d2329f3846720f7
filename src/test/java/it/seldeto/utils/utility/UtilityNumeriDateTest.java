/*
 * Pins down the number, date and fiscal-code utilities with fixed inputs and expected outputs. The
 * tests cover Italian-style number parsing and formatting, rounding and comparison to a set number
 * of decimals, numbers spelled in Italian words, date formats chosen by short codes, Easter and
 * working-day arithmetic, and codice fiscale and partita IVA checks with and without strict
 * validation.
 */
package it.seldeto.utils.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilityNumeriDateTest {

  @Test
  public void numeri() {
    // Without a format argument the parser accepts dots as thousands separators in groups of three
    // and a comma as the decimal mark. So "1.234,56" gives 1234.56, while a four-digit group or a
    // second comma gives null.
    assertEquals(1234.56, UtilityNumeri.convertiDouble("1.234,56"), 0);
    assertEquals(-1234.5, UtilityNumeri.convertiDouble("-1234,5"), 0);
    assertNull(UtilityNumeri.convertiDouble("abc"));
    assertNull("gruppo di quattro cifre", UtilityNumeri.convertiDouble("1.2345,6"));
    assertNull("due virgole", UtilityNumeri.convertiDouble("1,2,3"));
    assertEquals(1234.5, UtilityNumeri.convertiDouble("+1234.5", UtilityNumeri.FORMATO_DOUBLE_CON_PUNTO_DECIMALE), 0);
    assertEquals(-1234.5, UtilityNumeri.convertiDouble("-1234,5", UtilityNumeri.FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE), 0);
    // With the explicit comma format, grouping dots are not accepted.
    assertNull(UtilityNumeri.convertiDouble("1.234,5", UtilityNumeri.FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE));
    // Formatting rounds to at most the given number of decimals (1234.567 becomes 1234,57), adds
    // no grouping and pads no zeros, as 1234.5 with 3 decimals shows.
    assertEquals("1234,57", UtilityNumeri.convertiDouble(1234.567, UtilityNumeri.FORMATO_DOUBLE_CON_VIRGOLA_DECIMALE, 2));
    assertEquals("1234.5", UtilityNumeri.convertiDouble(1234.5, UtilityNumeri.FORMATO_DOUBLE_CON_PUNTO_DECIMALE, 3));
    assertTrue(UtilityNumeri.isAValidNumber("-12.5e3", UtilityNumeri.FORMATO_DOUBLE_CON_PUNTO_DECIMALE));
    assertFalse(UtilityNumeri.isAValidNumber("12,5", UtilityNumeri.FORMATO_DOUBLE_CON_PUNTO_DECIMALE));
    assertEquals(Integer.valueOf(12), UtilityNumeri.convertiIntero("12"));
    assertNull(UtilityNumeri.convertiIntero("1,5"));

    // Amounts use dot grouping and comma decimals. 1234567.005 rounds up to ,01, -1.5 rounds away
    // from zero to -2, and a null amount gives an empty string.
    assertEquals("1.234.567,01", UtilityNumeri.convertiImporto(1234567.005, 2));
    assertEquals("-2", UtilityNumeri.convertiImporto(-1.5, 0));
    assertEquals("", UtilityNumeri.convertiImporto(null, 2));
    assertEquals(4.78, UtilityNumeri.arrotondaNumero(4.775, 2));
    assertEquals(3L, UtilityNumeri.arrotondaNumero(2.5, 0));
    // Both values are rounded to 2 decimals before the comparison. 1.004 and 1.001 both become
    // 1.00, giving 0. 1.006 becomes 1.01, giving 1, so this case depends on rounding rather than
    // truncation.
    assertEquals(0, UtilityNumeri.confrontaDouble(1.004, 1.001, 2));
    assertEquals(1, UtilityNumeri.confrontaDouble(1.006, 1.001, 2));
    assertEquals(-1, UtilityNumeri.confrontaDouble(-1.006, 1.001, 2));

    assertEquals("zero", UtilityNumeri.getInteroInLinguaItaliana(0));
    assertEquals("ventuno", UtilityNumeri.getInteroInLinguaItaliana(21));
    assertEquals("meno trentotto", UtilityNumeri.getInteroInLinguaItaliana(-38));
    // Compound numbers are written as one word, with elision as in ventuno and singular forms for
    // one thousand, one million and one billion.
    assertEquals("duemilionimilleuno", UtilityNumeri.getInteroInLinguaItaliana(2001001));
    assertEquals("unmiliardoduecentomila", UtilityNumeri.getInteroInLinguaItaliana(1000200000));
    assertEquals("milleduecentotrentaquattro/50", UtilityNumeri.getImportoInLinguaItaliana(1234.5));
    // The fractional part is written as digits after a slash: 12.3456 gives 346 and a whole 5
    // gives 00.
    assertEquals("dodici/346", UtilityNumeri.getDecimaleInLinguaItaliana(12.3456, 1, 3));
    assertEquals("cinque/00", UtilityNumeri.getDecimaleInLinguaItaliana(5, 2, 3));
    assertEquals(-2.35, UtilityMath.round(-2.345, 2), 0);
    assertEquals(3.0, UtilityMath.round(2.5, 0), 0);
  }

  private static String data(Calendar calendario) {
    return UtilityDate.convertiData(calendario.getTime(), UtilityDate.FORMATO_GG_MM_AAAA);
  }

  @Test
  public void formatiDelleDate() {
    // data carries a time of day, and giorno is the same day at midnight; parsing a date-only
    // format returns the midnight value.
    Date data = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTime();
    Date giorno = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
    String[] attese = { "05/03/2024", "05/03/2024 07:08:09", "20240305", "05-03-2024", "2024-03-05",
        "2024-03-05T07:08:09" };
    // Format codes 0 to 5 index the expected strings, and each string is formatted, parsed back
    // and validated. Only codes 1 and 5 include the time, so only they round-trip to the full
    // timestamp.
    for (short formato = 0; formato < attese.length; formato++) {
      assertEquals(attese[formato], UtilityDate.convertiData(data, formato));
      assertEquals(formato == 1 || formato == 5 ? data : giorno, UtilityDate.convertiData(attese[formato], formato));
      assertTrue(UtilityDate.isDataInFormato(attese[formato], formato));
    }
    // An unknown format code, a null date, blank text or unparsable text all yield null rather
    // than an exception.
    assertNull(UtilityDate.convertiData(data, (short) 6));
    assertNull(UtilityDate.convertiData((Date) null, (short) 0));
    assertNull(UtilityDate.convertiData(" ", (short) 0));
    assertNull(UtilityDate.convertiData("xx", (short) 0));
    // Validation requires the exact width, so an unpadded day and month fail.
    assertFalse(UtilityDate.isDataInFormato("5/3/2024", (short) 0));
    assertFalse(UtilityDate.isDataInFormato("aa/bb/cccc", (short) 0));
    assertFalse(UtilityDate.isDataInFormato("05/03/2024", (short) 9));
    String oggi = UtilityDate.getDataOdiernaAsString(UtilityDate.FORMATO_AAAA_MM_GG_CON_TRATTINI);
    assertEquals(UtilityDate.convertiData(new Date(), UtilityDate.FORMATO_AAAA_MM_GG_CON_TRATTINI), oggi);
    assertTrue(UtilityDate.isDataInFormato(UtilityDate.getDataOdiernaAsString((short) 1), (short) 1));
  }

  @Test
  public void pasquaEGiorniLavorativi() {
    // Calendar months are zero-based, so {2024, 2, 31} is 31 March 2024 and {1583, 3, 10} is 10
    // April 1583.
    int[][] pasque = { { 1583, 3, 10 }, { 2000, 3, 23 }, { 2008, 2, 23 }, { 2011, 3, 24 }, { 2019, 3, 21 },
        { 2024, 2, 31 }, { 2025, 3, 20 } };
    for (int[] pasqua : pasque) {
      assertEquals(data(new GregorianCalendar(pasqua[0], pasqua[1], pasqua[2])), data(UtilityDate.getPasqua(pasqua[0])));
    }
    // The test expects null for the year 2500.
    assertNull(UtilityDate.getPasqua(2500));

    // 1 April 2024 is the Monday after the Easter date checked above.
    assertFalse("Pasquetta", UtilityDate.isGiornoLavorativo(new GregorianCalendar(2024, Calendar.APRIL, 1)));
    assertTrue(UtilityDate.isGiornoLavorativo(new GregorianCalendar(2024, Calendar.APRIL, 2)));
    assertFalse(UtilityDate.isGiornoLavorativo(new GregorianCalendar(2024, Calendar.DECEMBER, 26)));
    assertFalse(UtilityDate.isGiornoLavorativo(new GregorianCalendar(2023, Calendar.JUNE, 2)));
    assertFalse("sabato", UtilityDate.isGiornoLavorativo(new GregorianCalendar(2024, Calendar.MARCH, 9)));
    assertFalse(UtilityDate.isGiornoLavorativo(null));

    // Adding 3 working days to Friday 19 April skips the weekend and lands on Wednesday 24. Adding
    // 4 also skips 25 April, a public holiday, giving Friday 26. The source calendar must stay
    // unchanged, and adding zero days yields null.
    Calendar venerdi = new GregorianCalendar(2024, Calendar.APRIL, 19);
    assertEquals("24/04/2024", data(UtilityDate.addGiorniLavorativi(venerdi, 3)));
    assertEquals("26/04/2024", data(UtilityDate.addGiorniLavorativi(venerdi, 4)));
    assertEquals("19/04/2024", data(venerdi));
    // Going back one working day from Tuesday 2 April skips Easter Monday, Easter Sunday and
    // Saturday, reaching Friday 29 March.
    assertEquals("29/03/2024", data(UtilityDate.addGiorniLavorativi(
        new GregorianCalendar(2024, Calendar.APRIL, 2), -1)));
    assertNull(UtilityDate.addGiorniLavorativi(venerdi, 0));
  }

  @Test
  public void codiciFiscaliEPartiteIva() {
    // The one-argument form checks the control character, so changing the last letter or dropping
    // a character fails. Passing true also accepts lower-case input. Passing false relaxes the
    // check, so " AB-123 " passes while a blank string still fails.
    assertTrue(UtilityFiscali.isValidCodiceFiscale("RSSMRA80A01H501U"));
    assertTrue(UtilityFiscali.isValidCodiceFiscale("rssmra80a01h501u", true));
    assertFalse(UtilityFiscali.isValidCodiceFiscale("RSSMRA80A01H501V"));
    assertFalse(UtilityFiscali.isValidCodiceFiscale("RSSMRA80A01H50U"));
    assertFalse(UtilityFiscali.isValidCodiceFiscale(null));
    assertTrue(UtilityFiscali.isValidCodiceFiscale(" AB-123 ", false));
    assertFalse(UtilityFiscali.isValidCodiceFiscale("  ", false));
    // The partita IVA checks follow the same pattern: a wrong final digit or only ten digits fail.
    // With false, the looser string shown passes, while "DE 1" does not.
    assertTrue(UtilityFiscali.isValidPartitaIVA("12345678903"));
    assertTrue(UtilityFiscali.isValidPartitaIVA("00743110157", true));
    assertFalse(UtilityFiscali.isValidPartitaIVA("12345678904"));
    assertFalse(UtilityFiscali.isValidPartitaIVA("1234567890"));
    assertFalse(UtilityFiscali.isValidPartitaIVA(null));
    assertTrue(UtilityFiscali.isValidPartitaIVA("DE-123.4", false));
    assertFalse(UtilityFiscali.isValidPartitaIVA("DE 1", false));
  }

}
