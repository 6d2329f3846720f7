/*
 * Holds the two inputs every exporter reads during doExport: the data to write and whether a row
 * of column titles comes first. The subclasses read datiExport without a null check, so
 * setParameters has to be called before doExport.
 */
package it.seldeto.utils.io.export;

/**
 * Classe astratta comune a tutti gli handler di export.
 */
abstract class AbstractExport implements IExport {

  /**
   * Oggetto contenente i dati da esportare.
   */
  protected DatiExport datiExport;

  /**
   * Flag: true indica di includere le righe in testa.
   */
  protected boolean    header;

  /**
   * Setta l'oggetto susseguente alla chiamata dell'export.
   * 
   * @param datiExport
   *        oggetto con i dati da esportare
   * @param header
   *        flag di presenza delle testate
   */
  public void setParameters(final DatiExport datiExport, final boolean header) {
    this.datiExport = datiExport;
    this.header = header;
  }

}
