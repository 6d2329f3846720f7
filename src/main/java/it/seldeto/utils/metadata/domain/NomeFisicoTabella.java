package it.seldeto.utils.metadata.domain;

/**
 * Nome fisico di una tabella nella forma schema.tabella.
 */
public class NomeFisicoTabella {

  private final String nomeFisico;
  private final String schema;
  private final String tabella;

  /**
   * @param nomeFisico
   *        nome fisico della tabella (nella forma schema.tabella)
   */
  public NomeFisicoTabella(String nomeFisico) {
    this.nomeFisico = nomeFisico;
    int punto = nomeFisico == null ? -1 : nomeFisico.indexOf('.');
    this.schema = punto < 0 ? null : nomeFisico.substring(0, punto);
    this.tabella = punto < 0 ? nomeFisico : nomeFisico.substring(punto + 1);
  }

  public String getNomeFisico() {
    return nomeFisico;
  }

  public String getSchema() {
    return schema;
  }

  public String getTabella() {
    return tabella;
  }

}
