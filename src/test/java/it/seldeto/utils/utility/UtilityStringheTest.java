/*
 * Checks the string helpers against fixed examples. The tests cover case conversion between
 * underscore upper-case names and Java camel case, padding and truncation, and serialisation with
 * a separator. They also cover message-bundle placeholders, HTML and SQL escaping, and rendering
 * text as a PDF or PDF/A document whose content is read back with iText.
 */
package it.seldeto.utils.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class UtilityStringheTest {

  @Test
  public void conversioniERiempimenti() {
    // Runs of underscores, leading and trailing ones included, are dropped and the letter after
    // them is capitalised. The first letter of the result is lower case unless the input starts
    // with an underscore.
    assertEquals("nomeTabella", UtilityStringhe.convertiStringaMaiuscoleUnderscoreInStdJava("NOME__TABELLA_"));
    assertEquals("Ab", UtilityStringhe.convertiStringaMaiuscoleUnderscoreInStdJava("_AB"));
    assertEquals("NOME_TABELLA_X", UtilityStringhe.convertiStringaStdJavaInMaiuscoleUnderscore("nomeTabellaX"));
    // Every upper-case letter, the first included, gets an underscore before it.
    assertEquals("_NOME", UtilityStringhe.convertiStringaStdJavaInMaiuscoleUnderscore("Nome"));
    assertNull(UtilityStringhe.convertiStringaStdJavaInMaiuscoleUnderscore(null));
    assertEquals("Abc", UtilityStringhe.capitalize("abc"));
    assertEquals("aBC", UtilityStringhe.decapitalize("ABC"));
    assertEquals("", UtilityStringhe.convertiNullInStringaVuota(null));
    assertNull(UtilityStringhe.convertiStringaVuotaInNull(""));
    // Padding fills up to the given length, and longer input is cut to its first characters. A
    // zero length or null input gives null.
    assertEquals("007", UtilityStringhe.fillLeft("7", '0', 3));
    assertEquals("123", UtilityStringhe.fillLeft("12345", '0', 3));
    assertEquals("ab  ", UtilityStringhe.fillRight("ab", ' ', 4));
    assertEquals("ab", UtilityStringhe.fillRight("abc", ' ', 2));
    assertNull(UtilityStringhe.fillLeft("x", '0', 0));
    assertNull(UtilityStringhe.fillRight(null, '0', 3));
    assertEquals("a|b|c", UtilityStringhe.serializza(new String[] { "a", "b", "c" }, '|'));
    // Empty tokens between separators are kept but trailing ones are dropped. The separator is
    // taken literally, so '.' splits on dots.
    assertArrayEquals(new String[] { "a", "", "b" }, UtilityStringhe.deserializza("a||b||", '|'));
    assertArrayEquals(new String[] { "a", "b" }, UtilityStringhe.deserializza("a.b", '.'));
    assertEquals("a b", UtilityStringhe.trim("  a   b "));
  }

  @Test
  public void messaggiEscape() {
    // The pattern puts each brace in a character class, so it matches the literal text {2}.
    assertEquals("[{]2[}]", UtilityStringhe.getPatternParametroMessageBundle(2));
    assertEquals("L'utente Rossi ha 3 messaggi", UtilityStringhe.replaceParametriMessageBundle(
        "L'utente {0} ha {1} messaggi", new String[] { "Rossi", "3" }));
    assertEquals("l''a", UtilityStringhe.escapeSingleQuote("l'a"));
    // Leading and trailing spaces are removed and a single inner space is kept, but each space in
    // a run of spaces becomes &nbsp;. A lone space becomes one &nbsp; rather than empty text.
    assertEquals("a&lt;b &amp; &quot;c&quot; &euro;&nbsp;&nbsp;d",
        UtilityStringhe.convStringHTML(" a<b & \"c\" \u20ac  d "));
    assertEquals("&nbsp;", UtilityStringhe.convStringHTML(" "));
    // Each %, _ and $ gets a $ prefix, which pairs with the ESCAPE '$' clause the SQL composers
    // emit. $ on its own is not treated as a wildcard.
    assertEquals("5$%$_a$$", UtilityStringhe.escapeSqlString("5%_a$"));
    assertTrue(UtilityStringhe.containsSqlWildCards("a_b"));
    assertFalse(UtilityStringhe.containsSqlWildCards("a$b"));
  }

  @Test
  public void stringaInPdf() throws Exception {
    String testo = "Prima riga\nSeconda riga con l'accento: è";
    // The PDF bytes are parsed and the text of page 1 extracted, so the line break and the
    // accented character must survive.
    String letto = PdfTextExtractor.getTextFromPage(new PdfReader(UtilityStringhe.string2Pdf(testo)), 1);
    assertTrue(letto, letto.contains("Prima riga"));
    assertTrue(letto, letto.contains("Seconda riga con l'accento: è"));

    // The JDK's built-in sRGB profile supplies the ICC output profile that PDF/A requires.
    byte[] icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
    PdfReader pdfa = new PdfReader(UtilityStringhe.string2PdfA(testo, new ByteArrayInputStream(icc)));
    letto = PdfTextExtractor.getTextFromPage(pdfa, 1);
    assertTrue(letto, letto.contains("Prima riga"));
    assertTrue(letto, letto.contains("Seconda riga con l'accento: è"));
    String xmp = new String(pdfa.getMetadata(), "UTF-8");
    // The XMP metadata must declare PDF/A-1a, and the catalogue must carry exactly one output
    // intent.
    assertTrue(xmp, xmp.contains("pdfaid:part=\"1\"") && xmp.contains("pdfaid:conformance=\"A\""));
    assertTrue(pdfa.getCatalog().getAsArray(com.itextpdf.text.pdf.PdfName.OUTPUTINTENTS).size() == 1);
    // A null ICC stream is rejected with an IOException carrying this exact message.
    try {
      UtilityStringhe.string2PdfA(testo, null);
      fail("profilo ICC mancante accettato");
    } catch (IOException e) {
      assertEquals("iccInputStream must be specified.", e.getMessage());
    }
  }

}
