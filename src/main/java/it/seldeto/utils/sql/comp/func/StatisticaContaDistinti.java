/*
 * Decorator that prints the wrapped element as COUNT with the DISTINCT keyword inside the
 * parentheses. It reuses the base class for the null check and the stored element, but overrides
 * toString to insert the keyword.
 */
package it.seldeto.utils.sql.comp.func;

import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;

/**
 * Decoratore per elementi sql che rappresentano elementi decorabili. Aggiunge
 * la funzionalita' della funzione statistica 'COUNT' (conteggio) con la clausola
 * 'DISTINCT'.
 * 
 */
public final class StatisticaContaDistinti extends AbstractDecoratoreStatistica {

	/**
	 * Costruttore completo.
	 * @param oggetto
	 *            l'elemento sql decorato con la funzioni statistica;
	 *            deve essere non <code>null</code>.
	 */
	public StatisticaContaDistinti(SqlElementoDecorabile oggetto)
			throws SqlComposerException
	{
		super(oggetto);
	}

	/**
	 * @see it.seldeto.utils.sql.comp.func.AbstractDecoratoreStatistica#getFunzioneStatistica()
	 */
	@Override
	protected String getFunzioneStatistica() {
		// Same name as the plain count decorator; the DISTINCT difference lives only in toString.
		return "COUNT";
	}

	/**
	 * @see it.seldeto.utils.sql.comp.func.AbstractDecoratoreStatistica#toString()
	 */
	@Override
	public String toString() {
		StringBuilder risultato = new StringBuilder("");
		// Produces for example COUNT(DISTINCT CODICE); the element is read through getOggetto
		// because the field is private in the base class.
		risultato.append(this.getFunzioneStatistica()).append("(DISTINCT ")
				.append(this.getOggetto()).append(")");

		return risultato.toString();
	}
}
