package it.seldeto.utils.sql.comp;

/**
 * A table reference; its alias defaults to the table name.
 */
public final class SqlTabella extends AbstractElementoQuery {

  /**
   * Nome della tabella.
   */
  private final String tabella;
  
  /**
   * Alias della tabella.
   */
  private final String alias;
  
  /**
   * Costruttore.
   * @param tabella
   * @throws SqlComposerException
   */
  public SqlTabella(final String tabella) throws SqlComposerException {
    // With no alias, the alias equals the name, so toString prints the name alone.
    this(tabella, tabella);
  }
  
  /**
   * Costruttore.
   * @param tabella
   * @param alias
   * @throws SqlComposerException
   */
  public SqlTabella(final String tabella, final String alias) throws SqlComposerException {
    // Blank or whitespace-only names and aliases are rejected, but stored values are not trimmed.
    if(tabella == null || tabella.trim().length() == 0) {
      throw new SqlComposerException("NOTAB");
    } else if(alias == null || alias.trim().length() == 0) {
      throw new SqlComposerException("NOALTAB");
    } else {
      this.tabella = tabella;
      this.alias = alias;
    }
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder risultato = new StringBuilder("");
    risultato.append(tabella);
    // Compared exactly: table "T" with alias "T" renders as "T", with alias "A" as "T A".
    if(!tabella.equals(alias)) {
      risultato.append(" ").append(alias);
    }
    return risultato.toString();
  }
  
  /**
   * Alias della tabella
   * @return  alias 
   */
  public String getAlias() {
    return alias;
  }
  
}
