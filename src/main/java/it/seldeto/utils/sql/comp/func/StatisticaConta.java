/*
 * Decorator that prints the wrapped SQL element as a COUNT call; construction, the null check and
 * formatting all come from the abstract base class.
 */
package it.seldeto.utils.sql.comp.func;

import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;

/**
 * Decoratore per elementi sql che rappresentano un elemento decorabile. Aggiunge
 * la funzionalita' della funzione statistica 'COUNT' (conteggio).
 * 
 */
public final class StatisticaConta extends AbstractDecoratoreStatistica {

	/**
	 * Costruttore completo.
	 * @param oggetto
	 *            l'elemento sql decorato con la funzioni statistica;
	 *            deve essere non <code>null</code>.
	 */
	public StatisticaConta(SqlElementoDecorabile oggetto)
			throws SqlComposerException
	{
		super(oggetto);
	}

	/**
	 * @see it.seldeto.utils.sql.comp.func.AbstractDecoratoreStatistica#getFunzioneStatistica()
	 */
	@Override
	protected String getFunzioneStatistica() {
		// Fixed name placed before the parentheses by the inherited toString, giving for example
		// COUNT(CODICE).
		return "COUNT";
	}
}
