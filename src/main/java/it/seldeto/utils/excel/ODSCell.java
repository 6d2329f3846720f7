/*
 * Wraps an ODF spreadsheet table cell so the inherited cell handling in AbstractCell can read its
 * text, number and date values and a format code. The constructor stores the library cell and the
 * campo string, the latter in the inherited field. getCellType decides which typed getter suits
 * the cell: only float cells are reported as NUMERO and everything else as STRINGA.
 */
package it.seldeto.utils.excel;

import java.util.Date;

import org.odftoolkit.odfdom.doc.table.OdfTableCell;
import org.odftoolkit.odfdom.type.ValueType;

/**
 * Implementazione della classe astratta {@link it.seldeto.utils.excel.AbstractCell}
 * per interfacciarsi con celle di {@link org.odftoolkit.odfdom.doc.table.OdfTableCell}
 *
 */
public class ODSCell extends AbstractCell {

  /** Riferimento alla cella di libreria mascherata */
  private OdfTableCell cell;
     
  /**
   * Costruttore
   */
  public ODSCell(OdfTableCell cell, String campo) {
    this.cell = cell;
    this.campo = campo;
  }
  
  /**
   * @return Returns the cell.
   */
  public OdfTableCell getCell() {
    return cell;
  }

  /**
   * @param cell The cell to set.
   */
  public void setCell(OdfTableCell cell) {
    this.cell = cell;
  }
  
  @Override
  protected String getStringValue() {
    return this.cell.getStringValue();
  }

  @Override
  protected Number getNumberValue() {
    // The library's double value is handed back boxed as a Number.
    return this.cell.getDoubleValue();
  }

  @Override
  protected Date getDateValue() {
    // The library gives a Calendar, which getTime turns into a java.util.Date.
    return this.cell.getDateValue().getTime();
  }

  @Override
  protected int getCellType() {
    // La costate ritornata in default
    int type = FormatoCella.STRINGA.value;
    
    // When the cell carries no value type, the STRINGA default set above is returned.
    String odsType = this.cell.getValueType();
    if ( odsType != null ) {
      // Only float maps to NUMERO; every other type, known or not, is read as STRINGA, so a cell
      // typed "date", "currency" or "percentage" yields STRINGA.
      if ( odsType.equals(ValueType.FLOAT.toString()) ) {
        type = FormatoCella.NUMERO.value;
      } else if ( odsType.equals(ValueType.STRING.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else if ( odsType.equals(ValueType.CURRENCY.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else if ( odsType.equals(ValueType.BOOLEAN.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else if ( odsType.equals(ValueType.DATE.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else if ( odsType.equals(ValueType.PERCENTAGE.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else if ( odsType.equals(ValueType.TIME.toString()) ) {
        type = FormatoCella.STRINGA.value;
      } else {
        type = FormatoCella.STRINGA.value;        
      }
    }
    
    return type;
  }

}
