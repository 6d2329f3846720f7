package it.seldeto.utils.utility;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Funzionalita' di utilita' per la lettura e scrittura di celle di fogli
 * Excel. Colonne e righe sono numerate da 1, come le mostra Excel (colonna A =
 * 1, prima riga = 1).
 */
public class UtilityExcel {

  protected UtilityExcel() {
  }

  /**
   * Legge il contenuto di una cella come testo.
   * 
   * @param foglio
   *        foglio di lavoro
   * @param colonna
   *        numero della colonna (da 1)
   * @param riga
   *        numero della riga (da 1)
   * @return il testo della cella, null se la riga o la cella non esistono
   */
  public static String leggiCellaString(HSSFSheet foglio, int colonna, int riga) {
    String valore = null;
    HSSFRow row = foglio.getRow(riga - 1);
    if (row != null) {
      HSSFCell cell = row.getCell(colonna - 1);
      if (cell != null) {
        valore = new DataFormatter().formatCellValue(cell);
      }
    }
    return valore;
  }

  /**
   * Scrive un testo in una cella, creando la riga e la cella se mancanti.
   * 
   * @param foglio
   *        foglio di lavoro
   * @param colonna
   *        numero della colonna (da 1)
   * @param riga
   *        numero della riga (da 1)
   * @param valore
   *        testo da scrivere
   * @param stile
   *        stile da applicare alla cella, se non null
   */
  public static void scriviCella(HSSFSheet foglio, int colonna, int riga,
      String valore, HSSFCellStyle stile) {
    HSSFRow row = foglio.getRow(riga - 1);
    if (row == null) {
      row = foglio.createRow(riga - 1);
    }
    HSSFCell cell = row.getCell(colonna - 1);
    if (cell == null) {
      cell = row.createCell(colonna - 1);
    }
    cell.setCellValue(valore);
    if (stile != null) {
      cell.setCellStyle(stile);
    }
  }

}
