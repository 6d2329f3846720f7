/*
 * Decorator that prints the wrapped SQL element as a SUM call; the null check and the formatting
 * are inherited from the abstract base class.
 */
package it.seldeto.utils.sql.comp.func;

import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;

/**
 * Decoratore per elementi sql che rappresentano elementi decorabili. Aggiunge
 * la funzionalita' della funzione statistica 'SUM' (somma).
 * 
 */
public final class StatisticaSomma extends AbstractDecoratoreStatistica {

	/**
	 * Costruttore completo.
	 * @param oggetto
	 *            l'elemento sql decorato con la funzioni statistica;
	 *            deve essere non <code>null</code>.
	 */
	public StatisticaSomma(SqlElementoDecorabile oggetto)
			throws SqlComposerException
	{
		super(oggetto);
	}

	/**
	 * @see it.seldeto.utils.sql.comp.func.AbstractDecoratoreStatistica#getFunzioneStatistica()
	 */
	@Override
	protected String getFunzioneStatistica() {
		// Name placed before the parentheses by the inherited toString, giving for example
		// SUM(IMPORTO).
		return "SUM";
	}
}
