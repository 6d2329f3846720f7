package it.seldeto.utils.excel;

import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaError;

/**
 * Implementazione della classe astratta {@link it.seldeto.utils.excel.AbstractCell}
 * per interfacciarsi con celle di {@link org.apache.poi.ss.usermodel.Cell}
 *
 */
public class SSFCell extends AbstractCell {

  /** Riferimento alla cella di libreria poi mascherata */
  private Cell cell;
     
  /**
   * Costruttore
   */
  public SSFCell(Cell cell, String campo) {
    this.cell = cell;
    this.campo = campo;
  }
  
  /**
   * Leaves cell null; setCell must be called before any value or type method, which would
   * otherwise throw NullPointerException.
   */
  public SSFCell() {}

  /**
   * @return Returns the cell.
   */
  public Cell getCell() {
    return this.cell;
  }

  /**
   * @param cell The cell to set.
   */
  public void setCell(Cell cell) {
    this.cell = cell;
  }
  
  @Override
  protected String getStringValue() {
    // Also called for boolean and error cells (mapped to STRINGA), which have no string value in POI,
    // and for formulas whose last computed result is not a number: that result is returned.
    if (this.cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
      switch (this.cell.getCachedFormulaResultType()) {
        case Cell.CELL_TYPE_BOOLEAN:
          return String.valueOf(this.cell.getBooleanCellValue());
        case Cell.CELL_TYPE_ERROR:
          return FormulaError.forInt(this.cell.getErrorCellValue()).getString();
        default:
          return this.cell.getStringCellValue();
      }
    }
    return new DataFormatter().formatCellValue(this.cell);
  }

  @Override
  protected Number getNumberValue() {
    return this.cell.getNumericCellValue();
  }

  @Override
  protected Date getDateValue() {
    // Called only by the base class; on a non-numeric cell POI throws rather than returning null.
    return this.cell.getDateCellValue();
  }

  @Override
  protected int getCellType() {
    int type;
    switch( this.cell.getCellType() ) {
      case Cell.CELL_TYPE_NUMERIC:
        type = FormatoCella.NUMERO.value;
        break;
      case Cell.CELL_TYPE_STRING:
        type = FormatoCella.STRINGA.value;
        break;
      // Formula cells take the type of their last computed result.
      case Cell.CELL_TYPE_FORMULA:
        type = this.cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC
            ? FormatoCella.NUMERO.value : FormatoCella.STRINGA.value;
        break;
      case Cell.CELL_TYPE_BOOLEAN:
      // Boolean, blank and error cells all fall back to STRINGA.
      case Cell.CELL_TYPE_BLANK:
      case Cell.CELL_TYPE_ERROR:
      default :
        type = FormatoCella.STRINGA.value;
        break;       
    }
    return type;
  }

}
