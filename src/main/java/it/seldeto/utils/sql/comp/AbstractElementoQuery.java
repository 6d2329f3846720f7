package it.seldeto.utils.sql.comp;

abstract class AbstractElementoQuery {

  private SqlComposer composer;

  /**
   * Restituisce l'SqlComposer del database specificato.
   * @return l'SqlComposer del database corrente
   */
  protected SqlComposer getComposer() {
	return composer;
  }
  
  /**
   * Imposta il Composer da utilizzare nella query.
   * @param composer Sql Composer da utilizzare nella query.
   */
  protected void setComposer(final SqlComposer composer) {
	this.composer = composer;
  }

  /**
   * Implementazione del metodo standard toString. L'implementazione concreta dipende dal DBMS.
   * @return la stringa corrispondente al modulo
   */
  @Override
  public abstract String toString();
}
