/*
 * Exports the same two-row dataset to XLS, PDF, RTF and CSV through FactoryExport, then parses
 * each output back. POI reads the workbook, the iText text extractor reads the PDF, a brace-depth
 * scan checks the RTF, and the CSV is compared as exact text. Each format is produced both with
 * and without the header row. The first row carries a comma, quotes and a line break in its text,
 * plus dot-grouped, comma-decimal numbers; the second has a null date, null timestamp and empty
 * note, so quoting, type conversion and empty values all get exercised.
 */
package it.seldeto.utils.io.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Test;

public class FactoryExportTest {

  private static DatiExport dati() {
    DatiExport dati = new DatiExport();
    dati.setCaption("Elenco di prova");
    // Six titles, matched by position with the six column types set in riga.
    dati.setTitoliColonne(new String[] { "Nome", "Nascita", "Pezzi", "Importo", "Note", "Ultimo accesso" });
    dati.addRiga(riga("Rossi, Mario", "25/12/2020", "42", "1.234,5", "dice \"ciao\"\nin due righe",
        "01/02/2021 10:20:30"));
    dati.addRiga(riga("Bianchi", null, "7", "0,25", "", null));
    return dati;
  }

  private static ElementoExport[] riga(String... valori) {
    // The types are indexed by column position, so a row may carry at most six values.
    short[] tipi = { ElementoExport.TIPO_STRINGA, ElementoExport.TIPO_DATA, ElementoExport.TIPO_INTERO,
        ElementoExport.TIPO_DECIMALE, ElementoExport.TIPO_NOTA, ElementoExport.TIPO_TIMESTAMP };
    ElementoExport[] riga = new ElementoExport[valori.length];
    for (int i = 0; i < valori.length; i++) {
      riga[i] = new ElementoExport();
      riga[i].setValore(valori[i]);
      riga[i].setTipo(tipi[i]);
    }
    return riga;
  }

  private static byte[] esporta(String formato, boolean header) throws ExportException {
    IExport export = FactoryExport.getExport(formato);
    export.setParameters(dati(), header);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    export.doExport(out);
    return out.toByteArray();
  }

  @Test
  public void formatiNonGestiti() {
    // Format names are matched case-sensitively, so "csv" is refused while "CSV" works. An unknown
    // or null name gives null rather than an exception.
    assertNull(FactoryExport.getExport("ODS"));
    assertNull(FactoryExport.getExport("csv"));
    assertNull(FactoryExport.getExport(null));
  }

  @Test
  public void xls() throws Exception {
    HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(esporta("XLS", true)));
    assertEquals("Report", wb.getSheetName(0));
    HSSFSheet foglio = wb.getSheetAt(0);
    assertEquals("Ultimo accesso", foglio.getRow(0).getCell(5).getStringCellValue());
    HSSFRow riga = foglio.getRow(1);
    assertEquals("Rossi, Mario", riga.getCell(0).getStringCellValue());
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    assertTrue(HSSFDateUtil.isCellDateFormatted(riga.getCell(1)));
    // A date-only value becomes a date-formatted cell holding midnight of that day.
    assertEquals("25/12/2020 00:00:00", formato.format(riga.getCell(1).getDateCellValue()));
    assertEquals(Cell.CELL_TYPE_NUMERIC, riga.getCell(2).getCellType());
    assertEquals(42, riga.getCell(2).getNumericCellValue(), 0);
    // "1.234,5" is read with the dot as grouping and the comma as decimal mark, giving 1234.5 as a
    // number with a two-decimal accounting format.
    assertEquals(1234.5, riga.getCell(3).getNumericCellValue(), 0);
    assertEquals("#,##0.00_);(#,##0.00)", riga.getCell(3).getCellStyle().getDataFormatString());
    assertEquals("dice \"ciao\"\nin due righe", riga.getCell(4).getStringCellValue());
    assertTrue(HSSFDateUtil.isCellDateFormatted(riga.getCell(5)));
    assertEquals("01/02/2021 10:20:30", formato.format(riga.getCell(5).getDateCellValue()));
    // The null date of the second row becomes a string cell instead of a date.
    assertEquals(Cell.CELL_TYPE_STRING, foglio.getRow(2).getCell(1).getCellType());
    assertEquals(0.25, foglio.getRow(2).getCell(3).getNumericCellValue(), 0);

    foglio = new HSSFWorkbook(new ByteArrayInputStream(esporta("XLS", false))).getSheetAt(0);
    assertEquals("Rossi, Mario", foglio.getRow(0).getCell(0).getStringCellValue());
    // Without the header the two data rows sit at indexes 0 and 1, so the last row index is 1.
    assertEquals(1, foglio.getLastRowNum());
    // tabs become spaces, carriage returns one space; backslashes stay as they are
    assertEquals("C:\\temp\\rapporti    fine x \ny",
        new ExcelExport().escapeColumnValue("C:\\temp\\rapporti\tfine x\r\ny"));
  }

  @Test
  public void pdf() throws Exception {
    String testo = PdfTextExtractor.getTextFromPage(new PdfReader(esporta("PDF", true)), 1);
    for (String atteso : new String[] { "Elenco di prova", "Nome", "Ultimo accesso", "Rossi, Mario",
        "25/12/2020", "42", "1.234,5", "dice \"ciao\"", "in due righe", "Bianchi", "0,25" }) {
      assertTrue(atteso + " manca in " + testo, testo.contains(atteso));
    }
    testo = PdfTextExtractor.getTextFromPage(new PdfReader(esporta("PDF", false)), 1);
    assertTrue(testo.contains("Rossi, Mario"));
    // A header-less export must leave out every column title.
    assertTrue(!testo.contains("Ultimo accesso"));
  }

  @Test
  public void rtf() throws Exception {
    for (boolean header : new boolean[] { true, false }) {
      String rtf = new String(esporta("RTF", header), "ISO-8859-1");
      assertTrue(rtf.startsWith("{\\rtf1"));
      int profondita = 0;
      // A backslash skips the following character, so escaped braces are not counted. Every other
      // brace changes the depth, and any closing brace that brings the depth back to zero may be
      // followed only by whitespace. The whole document is therefore a single balanced group.
      for (int i = 0; i < rtf.length(); i++) {
        char c = rtf.charAt(i);
        if (c == '\\') {
          i++;
        } else if (c == '{') {
          profondita++;
        } else if (c == '}') {
          profondita--;
          assertTrue(profondita > 0 || rtf.substring(i + 1).trim().isEmpty());
        }
      }
      assertEquals(0, profondita);
      for (String atteso : new String[] { "Elenco di prova", "Rossi, Mario", "25/12/2020", "1.234,5", "Bianchi" }) {
        assertTrue(atteso, rtf.contains(atteso));
      }
      // Column titles appear only when the header was asked for.
      assertEquals(header, rtf.contains("Ultimo accesso"));
    }
  }

  @Test
  public void csv() throws Exception {
    // Fields containing a comma, quote or line break are wrapped in double quotes, with inner
    // quotes doubled. Decimals lose grouping and use a dot, so 1.234,5 becomes 1234.5. Null and
    // empty values become empty fields. Records are separated by CRLF with none after the last,
    // and the bytes are UTF-8.
    String righe = "\"Rossi, Mario\",25/12/2020,42,1234.5,\"dice \"\"ciao\"\"\nin due righe\",01/02/2021 10:20:30\r\n"
        + "Bianchi,,7,0.25,,";
    assertEquals("Nome,Nascita,Pezzi,Importo,Note,Ultimo accesso\r\n" + righe,
        new String(esporta("CSV", true), "UTF-8"));
    assertEquals(righe, new String(esporta("CSV", false), "UTF-8"));
  }

}
