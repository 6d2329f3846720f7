package it.seldeto.utils.sql.comp;

/**
 * Classe astratta da estendere per esprimere un elemento o un gruppo di elementi del tipo:
 * <ul>
 * <li>operazione di calcolo</li>
 * <li>colonna (clausole select, condizioni, order by, ecc.)</li>
 * <li>funzione di gruppo o non di gruppo</li> 
 * <li>query</li>
 * </ul>
 */
public abstract class SqlElementoDecorabile extends AbstractElementoQuery  {

}
