package it.seldeto.utils.excel;

/**
 * Contiene dati di una riga importati in Excel
 *
 */
public abstract class ExcelRowBean {

  /** Indice della riga */
  private int   indiceRiga;
  
  /**
   * @return indiceRiga
   */
  public int getIndiceRiga() {
    // Row index as set by the importer; the value is 0 until setIndiceRiga is called.
    return indiceRiga;
  }

  /**
   * @param indiceRiga indiceRiga da settare internamente alla classe
   */
  public void setIndiceRiga(int indiceRiga) {
    this.indiceRiga = indiceRiga;
  }
  
}
