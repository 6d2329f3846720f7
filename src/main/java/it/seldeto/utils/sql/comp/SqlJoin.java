package it.seldeto.utils.sql.comp;

/**
 * Join between two tables on pairwise fields: campiTabSx[i] is joined to campiTabDx[i].
 */
public final class SqlJoin extends AbstractElementoQuery {

  public static final short INNER_JOIN = 0;
  
  public static final short LEFT_OUTER_JOIN = 1;
  
  public static final short RIGHT_OUTER_JOIN = 2;
  
  /**
   * Tabella a sx del legame di join.
   */
  private final SqlTabella tabellaSx;

  /**
   * Campi della tabella a Sx su cui effettuare la join.
   */
  private final SqlCampo[] campiTabSx;
  
  /**
   * Tabella a destra del legame di join.
   */
  private final SqlTabella tabellaDx;

  /**
   * Campi della tabella a Dx su cui effettuare la join.
   */
  private final SqlCampo[] campiTabDx;
  
  /**
   * Tipo di legame della join.
   */
  private final short tipoLegame;
  
  /**
   * Indica se la tabella a sx deve essere dichiarata nella join.
   * <br/> Il default e' true.
   */
  protected boolean dichiaraTabSx;

  /**
   * Indica se la tabella a dx deve essere dichiarata nella join.
   * <br/> Il default e' true.
   */
  protected boolean dichiaraTabDx;
  
  /**
   * Join che precedono questo.
   */
  protected String joinPrecedenti;
  
  /**
   * Costruttore.
   * @param tabella1
   * @param campi1
   * @param tabella2
   * @param campi2
   * @param tipoLegame
   * @throws SqlComposerException in caso di parametri passati errati
   */
   public SqlJoin(final SqlTabella tabella1, final SqlCampo[] campi1, final SqlTabella tabella2, final SqlCampo[] campi2, final short tipoLegame) throws SqlComposerException {
    // The join type is checked first, so a bad type is reported even when the tables are also
    // null.
    if(tipoLegame != INNER_JOIN && tipoLegame != LEFT_OUTER_JOIN && tipoLegame != RIGHT_OUTER_JOIN) {
      throw new SqlComposerException("JOINKO");
    } else if(tabella1 == null) {
      SqlComposerException e = new SqlComposerException("ARGJOINNULL");
      // The parameter names the argument that is null, for the error message.
      e.setParametri(new String[] { "tabella1" });
      throw e;
    } else if(tabella2 == null) {
      SqlComposerException e = new SqlComposerException("ARGJOINNULL");
      e.setParametri(new String[] { "tabella2" });
      throw e;
    } else if(campi1 == null) {
      SqlComposerException e = new SqlComposerException("ARGJOINNULL");
      e.setParametri(new String[] { "campi1" });
      throw e;
    } else if(campi2 == null) {
      SqlComposerException e = new SqlComposerException("ARGJOINNULL");
      e.setParametri(new String[] { "campi2" });
      throw e;
    } else if(campi1.length != campi2.length) {
      SqlComposerException e = new SqlComposerException("JOINCHIAVIKO");
      e.setParametri(new String[] { 
          ("campi1.length=" + campi1.length), 
          ("campi2.length=" + campi2.length) });
      throw e;
    } else {
      this.tabellaSx = tabella1;
      this.tabellaDx = tabella2;
      this.campiTabSx = campi1;
      this.campiTabDx = campi2;
      this.tipoLegame = tipoLegame;
      // Both tables are declared by default; the setters let a chain of joins avoid declaring a
      // table twice.
      this.dichiaraTabSx = true;
      this.dichiaraTabDx = true;
      // Starts as an empty string, never null, when it is handed to the composer.
      this.joinPrecedenti = "";
    }
  }

   /**
    * Consente di definire se la tabella a sx della join deve essere
    * dichiarata autonomamente o no
    * @param dichiaraTabSx true se la tabella a sx va dichiarata
    */
   public void setDichiaraTabSx(boolean dichiaraTabSx) {
    this.dichiaraTabSx = dichiaraTabSx;
  }
   
   /**
    * Consente di definire se la tabella a dx della join deve essere
    * dichiarata autonomamente o no
    * @param dichiaraTabDx true se la tabella a dx va dichiarata
    */
  public void setDichiaraTabDx(boolean dichiaraTabDx) {
    this.dichiaraTabDx = dichiaraTabDx;
  }
   
  /**
   * Consente di definire le join precedenti questa
   * @param joinPrecedenti
   */
  public void setJoinPrecedenti(final String joinPrecedenti) {
    this.joinPrecedenti = joinPrecedenti;
  }
  
  public SqlTabella getTabellaDx() {
    return this.tabellaDx;
  }
  
  public SqlTabella getTabellaSx() {
    return this.tabellaSx;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder risultato = new StringBuilder("");
    // Only the column names of the fields are passed on; the rendering belongs to the dialect
    // composer.
    String[] colonneSx = new String[campiTabSx.length];
    String[] colonneDx = new String[campiTabDx.length];
    for(int i = 0; i < campiTabSx.length; i++) {
      colonneSx[i] = campiTabSx[i].getCampo();
      colonneDx[i] = campiTabDx[i].getCampo();
    }
    // getComposer comes from the base class, so the output depends on the database set on this
    // element.
    risultato.append(getComposer().join(tipoLegame, joinPrecedenti,
        tabellaSx, colonneSx, dichiaraTabSx,
        tabellaDx, colonneDx, dichiaraTabDx));
    return risultato.toString();
  }
}
