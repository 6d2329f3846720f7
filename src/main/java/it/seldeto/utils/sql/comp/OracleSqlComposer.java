package it.seldeto.utils.sql.comp;

import java.util.List;

class OracleSqlComposer extends SqlComposer {

  /**
   * Compone la parte corrispondente alla clausola FROM della query.
   * 
   * @param sezioneFrom
   *          String Builder su cui appendere la parte FROM della query
   * @param sezioneWhere
   *          String Builder su cui appendere la parte WHERE con i Join
   * @throws SqlComposerException
   *           Eccezione lanciata in presenza di errori nella composizione
   */
  protected void creaFromEJoin(final StringBuilder sezioneFrom,
	  final StringBuilder sezioneWhere) throws SqlComposerException {
	if (tabelle != null) {
	  for (int i = 0; i < this.tabelle.length; i++) {
	    if (i != 0) {
		  sezioneFrom.append(", ");
		}
        sezioneFrom.append(tabelle[i].toString());
	  }
	}
	if (this.gruppiJoinCorrelate != null && this.gruppiJoinCorrelate.size() > 0) {
	  boolean isPrimo = true;
      SqlJoin join = null;
	  for (int i = 0; i < this.gruppiJoinCorrelate.size(); i++) {
        final List<SqlJoin> gruppo = gruppiJoinCorrelate.get(i);
        for (int j = 0; j < gruppo.size(); j++) {
          join = gruppo.get(j);
          if (isPrimo) {
            isPrimo = false;
          } else {
  	        sezioneWhere.append(" AND ");
	  	  }
          join.setDichiaraTabSx(false);
          join.setDichiaraTabDx(false);
          sezioneWhere.append(join.toString());
        }
	  }
	}
	return;
  }

  /**
   * Crea l'istruzione join
   * @param joinPrecedenti non usato
   * @param dichiaraTabDx non usato 
   * @param dichiaraTabSx non usato
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al join che si vuole effettuare
   */
  protected String join(final String joinPrecedenti, final SqlTabella tabellaSx,
      final String[] colonneSx, final boolean dichiaraTabSx,
      final SqlTabella tabellaDx, final String[] colonneDx,
      final boolean dichiaraTabDx) {
	return this.creaJoin(tabellaSx.getAlias(), colonneSx,
		                 tabellaDx.getAlias(), colonneDx, false);
  }

  /**
   * Crea l'istruzione left join
   * @param joinPrecedenti non usato
   * @param dichiaraTabDx non usato 
   * @param dichiaraTabSx non usato
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al left join che si vuole effettuare
   */
  protected String leftJoin(final String joinPrecedenti,
	  final SqlTabella tabellaSx, final String[] colonneSx,
	  final boolean dichiaraTabSx, final SqlTabella tabellaDx,
	  final String[] colonneDx, final boolean dichiaraTabDx) {
	return this.creaJoin(tabellaSx.getAlias(), colonneSx,
			             tabellaDx.getAlias(), colonneDx, true);
  }

  /**
   * Crea l'istruzione right join
   * @param joinPrecedenti non usato
   * @param dichiaraTabDx non usato 
   * @param dichiaraTabSx non usato
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al right join che si vuole effettuare
   */
  protected String rightJoin(final String joinPrecedenti,
	  final SqlTabella tabellaSx,final String[] colonneSx,
	  final boolean dichiaraTabSx, final SqlTabella tabellaDx,
	  final String[] colonneDx, final boolean dichiaraTabDx) {
	return this.creaJoin(tabellaDx.getAlias(), colonneDx,
			             tabellaSx.getAlias(), colonneSx, true);
  }

  /**
   * 
   * @param tabellaPrincipale tabella a cui si appongono le colonnePrincipale
   * @param colonnePrincipale colonne della tabella principale
   * @param tabellaSecondaria tabella a cui si appongono le colonneSecondarie
   * @param colonneSecondaria colonne della tabella secondaria
   * @param isOuterJoin Vero se il join è di tipo outer 
   * @return la stringa corrispondente al join che si vuole effettuare
   */
  private String creaJoin(final String tabellaPrincipale, final String[] colonnePrincipale,
		final String tabellaSecondaria, final String[] colonneSecondaria,
		boolean isOuterJoin)
  {
    StringBuffer risultato = new StringBuffer("");
	boolean firstCondition = true; 
	for (int j = 0; j < colonnePrincipale.length; j++) {
	  if (!firstCondition) {
        risultato.append(" AND ");
	  } else {
	    firstCondition = false;
	  }
	  risultato.append(tabellaPrincipale).append(".").append(colonnePrincipale[j]).
	      append(" = ").
          append(tabellaSecondaria).append(".").append(colonneSecondaria[j]);
	  if (isOuterJoin) {
		risultato.append(" (+)");
	  }
	}
    return risultato.toString();
  }

	@Override
	public String getFunzioneUpperCase() {
		return "UPPER";
	}
	
	  
	@Override
	public String getFunzioneConvertStringAAAAMMGGToDate(String data) {
		return "TO_DATE('" + data + "', 'YYYYMMDD')";
	}	

	@Override
	public String getDateAsStringAAAAMMGG(String nomeCampo) {
		return "TO_CHAR(" + nomeCampo + ", 'YYYYMMDD')";
	}
}
