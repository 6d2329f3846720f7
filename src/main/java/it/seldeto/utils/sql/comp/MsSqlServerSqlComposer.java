package it.seldeto.utils.sql.comp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MsSqlServerSqlComposer extends SqlComposer {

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
	this.creaElencoJoin(sezioneFrom);
  }

  /**
   * Crea un elenco del tipo A join B join (C join D) e aggiunge tutto alla clausola from
   * @param sezioneFrom stringBuilder su cui appendere i join
   * @throws SqlComposerException Eccezione lanciata in presenza di errori nella composizione
   */
  private void creaElencoJoin(final StringBuilder sezioneFrom) throws SqlComposerException {
	String risultato = "";
	final Set<String> setTabelle = new HashSet<String>();
	SqlJoin join = null;
	String tmpJoin = "";
	SqlTabella tabella = null;
	List<SqlJoin> gruppoJoin = null;
	
    if (this.gruppiJoinCorrelate != null && this.gruppiJoinCorrelate.size() > 0) {
	  for (int igj = 0; igj < this.gruppiJoinCorrelate.size(); igj++) {
	    gruppoJoin = this.gruppiJoinCorrelate.get(igj);
	    if(gruppoJoin != null && gruppoJoin.size() > 0){
		  //il gruppo di tabelle non e` vuoto
		  if(risultato.length() > 0){
		    risultato += ", ";
		  }
		  join = gruppoJoin.get(0);
		  setTabelle.add(join.getTabellaSx().getAlias());
		  setTabelle.add(join.getTabellaDx().getAlias());
		
		  //primo elemento della lista
		  join.setDichiaraTabSx(true);
		  join.setDichiaraTabDx(true);
		  tmpJoin = join.toString();
		  for (int i = 1; i < gruppoJoin.size(); i++) {
			join = gruppoJoin.get(i);
			if (setTabelle.contains(join.getTabellaSx().getAlias())
					&& !setTabelle.contains(join.getTabellaDx().getAlias())) {
			  //se contiene la tabella di sinistra e non quella di destra
							join.setDichiaraTabSx(false);
							join.setDichiaraTabDx(true);
							join.setJoinPrecedenti(tmpJoin);
							tmpJoin = join.toString();
							setTabelle.add(join.getTabellaDx().getAlias());
						} else if (!setTabelle.contains(join.getTabellaSx().getAlias())
								&& setTabelle.contains(join.getTabellaDx().getAlias())) {
							//se contiene la tabella di destra e non quella di sinistra
							join.setDichiaraTabSx(true);
							join.setDichiaraTabDx(false);
							join.setJoinPrecedenti(tmpJoin);
							tmpJoin = join.toString();
							setTabelle.add(join.getTabellaSx().getAlias());
						} else {
							//se contiene entrambe o nessuna di loro
							throw new SqlComposerException("JOINCIRC");
						}
	            }
		  risultato += tmpJoin;
	 		}
	    }
	}
	if (this.tabelle != null) {
	  for (int i = 0; i < this.tabelle.length; i++) {
		tabella = this.tabelle[i];
		if (!setTabelle.contains(tabella.getAlias())) {
	      if (risultato.length() > 0) {
		    risultato += ", ";
		  }
		  risultato += tabella.toString();
		}
	  }
	}
	sezioneFrom.append(risultato);
	return;
  }

  /**
   * Crea l'istruzione join
   * @param joinPrecedenti stringa contenente i join precedenti, da inserire se dichiaraTab* vale false
   * @param colonneDx colonne della tabella di destra
   * @param colonneSx colonne della tabella di sinistra
   * @param dichiaraTabSx se vale false la tabella di sinistra sarà al posto di joinPrecedenti
   * @param dichiaraTabDx se vale false la tabella di destra sarà al posto di joinPrecedenti 
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al join che si vuole effettuare
   */
  protected String join(final String joinPrecedenti, final SqlTabella tabellaSx,
      final String[] colonneSx, final boolean dichiaraTabSx,
      final SqlTabella tabellaDx, final String[] colonneDx,
      final boolean dichiaraTabDx) {
	return this.creaJoin(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx,
        tabellaDx, colonneDx, dichiaraTabDx, SqlJoin.INNER_JOIN);
  }

  /**
   * Crea l'istruzione left join
   * @param joinPrecedenti stringa contenente i join precedenti, da inserire se dichiaraTab* vale false
   * @param colonneDx colonne della tabella di destra
   * @param colonneSx colonne della tabella di sinistra
   * @param dichiaraTabSx se vale false la tabella di sinistra sarà al posto di joinPrecedenti
   * @param dichiaraTabDx se vale false la tabella di destra sarà al posto di joinPrecedenti 
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al left join che si vuole effettuare
   */
  protected String leftJoin(final String joinPrecedenti,
	  final SqlTabella tabellaSx, final String[] colonneSx,
	  final boolean dichiaraTabSx, final SqlTabella tabellaDx,
	  final String[] colonneDx, final boolean dichiaraTabDx) {
	return this.creaJoin(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx,
		tabellaDx, colonneDx, dichiaraTabDx, SqlJoin.LEFT_OUTER_JOIN);
  }

  /**
   * Crea l'istruzione right join
   * @param joinPrecedenti stringa contenente i join precedenti, da inserire se dichiaraTab* vale false
   * @param colonneDx colonne della tabella di destra
   * @param colonneSx colonne della tabella di sinistra
   * @param dichiaraTabSx se vale false la tabella di sinistra sarà al posto di joinPrecedenti
   * @param dichiaraTabDx se vale false la tabella di destra sarà al posto di joinPrecedenti 
   * @param tabellaDx tabella di destra
   * @param tabellaSx tabella di sinistra
   * @return la stringa corrispondente al right join che si vuole effettuare
   */
  protected String rightJoin(final String joinPrecedenti,
	  final SqlTabella tabellaSx,final String[] colonneSx,
	  final boolean dichiaraTabSx, final SqlTabella tabellaDx,
	  final String[] colonneDx, final boolean dichiaraTabDx) {
	return this.creaJoin(joinPrecedenti, tabellaSx, colonneSx, dichiaraTabSx,
		tabellaDx, colonneDx, dichiaraTabDx, SqlJoin.RIGHT_OUTER_JOIN);
  }

  /**
   * 
   * @param joinPrecedenti stringa contenente i join precedenti, da inserire se dichiaraTab* vale false
   * @param tabellaSx tabella di sinistra
   * @param colonneSx colonne della tabella di sinistra
   * @param dichiaraTabSx se vale false la tabella di sinistra sarà al posto di joinPrecedenti
   * @param tabellaDx tabella di destra
   * @param colonneDx colonne della tabella di destra
   * @param dichiaraTabDx se vale false la tabella di destra sarà al posto di joinPrecedenti
   * @param tipoLegame tipo di legame tra tabella di sinistra e tabella di destra (1 left outer, 2 right outer, altrimenti inner)
   * @return la stringa corrispondente al join che si vuole effettuare
   */
  private String creaJoin(final String joinPrecedenti, final SqlTabella tabellaSx,
	  final String[] colonneSx, final boolean dichiaraTabSx, final SqlTabella tabellaDx,
	  final String[] colonneDx, final boolean dichiaraTabDx, final short tipoLegame) {
	final StringBuilder risultato = new StringBuilder("");
	if (dichiaraTabSx || dichiaraTabDx) {
	  if (dichiaraTabSx) {
		risultato.append(tabellaSx.toString());
	  } else {
		risultato.append("(").append(joinPrecedenti).append(")");
	  }
	  risultato.append(" ");
	  switch (tipoLegame) {
		case SqlJoin.LEFT_OUTER_JOIN:
		  risultato.append("LEFT OUTER");
		  break;
		case SqlJoin.RIGHT_OUTER_JOIN:
		  risultato.append("RIGHT OUTER");
		  break;
		default:
	      risultato.append("INNER");
		  break;
	  }
	  risultato.append(" JOIN ");
      if (dichiaraTabDx) {
		risultato.append(tabellaDx.toString());
	  } else {
		risultato.append("(");
		risultato.append(joinPrecedenti);
		risultato.append(")");
	  }
	  risultato.append(" ON ");
	  boolean firstCondition = true; 
	  for (int j = 0; j < colonneSx.length; j++) {
		if (!firstCondition) {
	      risultato.append(" AND ");
		} else {
          firstCondition = false;
		}
	    risultato.append(tabellaSx.getAlias()).append(".").append(colonneSx[j]).
	    	append(" = ").
	        append(tabellaDx.getAlias()).append(".").append(colonneDx[j]);
	  }
    }
    return risultato.toString();
  }
  
	@Override
	public String getFunzioneUpperCase() {
		return "Upper";
	}

	@Override
	public String getFunzioneConvertStringAAAAMMGGToDate(String data) {
		return "CONVERT(datetime, '" + data + "', 112)";
	}	

	@Override
	public String getDateAsStringAAAAMMGG(String nomeCampo) {
		return "CONVERT(char(8), " + nomeCampo + ", 112)";
	}	
  
  
}
