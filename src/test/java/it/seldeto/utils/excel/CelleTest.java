/*
 * Checks that the cell wrappers over an HSSF row and over an ODF table report each stored value as
 * text, as a number or as a date. They must give null where a value has no numeric form. The POI
 * test wraps both literal cells and formula cells, running the formula evaluator before wrapping.
 * The ODS test saves the new spreadsheet to memory and loads it again before wrapping, so the
 * cells are read as they come from a stored document.
 */
package it.seldeto.utils.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class CelleTest {

  /**
   * Built with only year, month and day, so its time of day is midnight in the default zone; a
   * date read back must match it to the millisecond.
   */
  private static final Calendar GIORNO = new GregorianCalendar(2024, Calendar.MARCH, 5);

  @Test
  public void celleDiPoi() {
    HSSFRow riga = new HSSFWorkbook().createSheet().createRow(0);
    riga.createCell(0).setCellValue("testo");
    riga.createCell(1).setCellValue(12.5);
    riga.createCell(2).setCellValue(GIORNO.getTime());
    riga.createCell(3).setCellValue(true);

    AbstractCell testo = new SSFCell(riga.getCell(0), "nome");
    assertEquals("testo", testo.getValoreStringa());
    assertNull(testo.getValoreNumero());
    AbstractCell numero = new SSFCell(riga.getCell(1), "importo");
    // The text form of the numeric cell must be exactly "12.5", with a dot and no padding zeros.
    assertEquals("12.5", numero.getValoreStringa());
    assertEquals(12.5, numero.getValoreNumero());
    // The no-argument constructor followed by setCell must read values just as the two-argument
    // constructor does.
    SSFCell data = new SSFCell();
    data.setCell(riga.getCell(2));
    assertEquals(GIORNO.getTime(), data.getValoreData());
    AbstractCell flag = new SSFCell(riga.getCell(3), "flag");
    // A boolean cell gives no number, only the text "true".
    assertNull(flag.getValoreNumero());
    assertEquals("true", flag.getValoreStringa());

    // formulas give their computed result: a number, a text or a truth value
    riga.createCell(4).setCellFormula("B1*2");
    riga.createCell(5).setCellFormula("A1&\"!\"");
    riga.createCell(6).setCellFormula("B1>10");
    // evaluateAll stores each formula's result in its cell before the wrappers read it: B1*2
    // becomes 12.5 * 2 = 25.0, A1&"!" becomes "testo!" and B1>10 becomes true.
    riga.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateAll();
    assertEquals(25.0, new SSFCell(riga.getCell(4), "doppio").getValoreNumero());
    AbstractCell formulaTesto = new SSFCell(riga.getCell(5), "esclamazione");
    assertNull(formulaTesto.getValoreNumero());
    assertEquals("testo!", formulaTesto.getValoreStringa());
    assertEquals("true", new SSFCell(riga.getCell(6), "grande").getValoreStringa());
  }

  @Test
  public void celleDiOds() throws Exception {
    OdfSpreadsheetDocument documento = OdfSpreadsheetDocument.newSpreadsheetDocument();
    OdfTable foglio = documento.getTableList().get(0);
    foglio.getCellByPosition(0, 0).setStringValue("testo");
    foglio.getCellByPosition(1, 0).setDoubleValue(12.5);
    foglio.getCellByPosition(2, 0).setDateValue(GIORNO);
    ByteArrayOutputStream ods = new ByteArrayOutputStream();
    documento.save(ods);
    // From here foglio is the table of the reloaded copy, not of the document built above.
    foglio = OdfSpreadsheetDocument.loadDocument(new ByteArrayInputStream(ods.toByteArray())).getTableList().get(0);

    AbstractCell testo = new ODSCell(foglio.getCellByPosition(0, 0), "nome");
    assertEquals("testo", testo.getValoreStringa());
    assertNull(testo.getValoreNumero());
    AbstractCell numero = new ODSCell(foglio.getCellByPosition(1, 0), "importo");
    assertEquals("12.5", numero.getValoreStringa());
    assertEquals(12.5, numero.getValoreNumero());
    // The date cell was written from a Calendar and must come back as the same instant through
    // getValoreData.
    AbstractCell data = new ODSCell(foglio.getCellByPosition(2, 0), "data");
    assertEquals(GIORNO.getTime(), data.getValoreData());
    assertNull("una data non e' un numero", data.getValoreNumero());
  }

}
