package it.seldeto.utils.metadata.domain;

/**
 * Legame di una tabella con una tabella secondaria.
 */
public class LegameTabelle {

  private String tabellaDestinazione;

  public String getTabellaDestinazione() {
    return tabellaDestinazione;
  }

  public void setTabellaDestinazione(String tabellaDestinazione) {
    this.tabellaDestinazione = tabellaDestinazione;
  }

}
