package it.seldeto.utils.io.export;

import java.io.OutputStream;

/**
 * Interfaccia comune agli handler di export.
 */
public interface IExport {

  /**
   * Imposta i dati da esportare.
   * 
   * @param datiExport
   *        oggetto con i dati da esportare
   * @param header
   *        flag di presenza delle testate
   */
  void setParameters(DatiExport datiExport, boolean header);

  /**
   * Esegue l'export sullo stream di output.
   * 
   * @param out
   *        stream di output
   */
  void doExport(OutputStream out) throws ExportException;

  /**
   * @return il tipo mime del file generato
   */
  String getMimeType();

}
