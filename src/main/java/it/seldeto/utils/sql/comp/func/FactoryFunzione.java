/*
 * Maps a function name onto the matching decorator around a given SQL element, so callers can turn
 * a textual aggregate name into an object that prints as that aggregate. Matching is exact and
 * case-sensitive against the five constants. Any other name yields null rather than an exception,
 * so callers must check the result. The null check on the element is left to the decorator
 * constructor, so it only fires when the name is recognised.
 */
package it.seldeto.utils.sql.comp.func;

import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;

/**
 * Factory per funzioni statistiche.
 * 
 * Crea un oggetto <code>SqlElementoDecorabile</code> il quale rappresenta la
 * decorazione dell'elemento realizzato con la funzione statistica 'funzione'. Se
 * 'funzione' non rappresenta una funzione statistica restituisce <code>null</code>.
 * Le funzioni statistiche sono :
 * <ul>
 * <li>MIN: funzione di minimo
 * <li>MAX: funzione di massimo
 * <li>AVG: funzione di media
 * <li>SUM: funzione di somma
 * <li>COUNT: funzione di conteggio
 * </ul>
 */
public class FactoryFunzione {
	
	/**
	 * Stringa che rappresenta la funzione di minimo.
	 */
	public final static String STR_FUNZIONE_MINIMO = "MIN";

	/**
	 * Stringa che rappresenta la funzione di massimo.
	 */
	public final static String STR_FUNZIONE_MASSIMO = "MAX";

	/**
	 * Stringa che rappresenta la funzione di media.
	 */
	public final static String STR_FUNZIONE_MEDIA = "AVG";

	/**
	 * Stringa che rappresenta la funzione di somma.
	 */
	public final static String STR_FUNZIONE_SOMMA = "SUM";

	/**
	 * Stringa che rappresenta la funzione di conteggio.
	 */
	public final static String STR_FUNZIONE_CONTA = "COUNT";

	/**
	 * Costruttore protetto per evitare la costruzione di una factory senza
	 * metodo factory statico getFunzione.
	 */
	protected FactoryFunzione()
	{
		
	}

	/**
	 * Crea un nuovo oggetto aggiungendo funzionalita' statistica secondo la
	 * stringa 'funzione', la stringa rappresenta una funzione statistica: MIN,
	 * MAX, AVG, SUM, COUNT
	 * 
	 * @param oggetto
	 *            oggetto di cui si crea un oggetto decorato che aggiunge
	 *            funzioni statistiche; l'oggetto deve essere diverso da
	 *            <code>null</code>;
	 * @param funzione
	 *            stringa rappresentate la funzione statistica.
	 * @return l'elemento sql creato
	 * 
	 * @throws SqlComposerException
	 *             se l'oggetto <code>oggetto</code> e' <code>null</code>.
	 */
	public static SqlElementoDecorabile getFunzione(SqlElementoDecorabile oggetto, String funzione)
			throws SqlComposerException
	{
		// Stays null when no branch matches, which is the value returned for an unknown or null
		// name.
		SqlElementoDecorabile risultato = null;

		// Calling equals on the constant keeps a null funzione from throwing; "count" in lower
		// case does not match and falls through to null.
		if (FactoryFunzione.STR_FUNZIONE_CONTA.equals(funzione)) {
			// A null oggetto reaches the decorator constructor here, which throws
			// SqlComposerException; with an unrecognised name the same null oggetto is returned as
			// null without error.
			risultato = new StatisticaConta(oggetto);
		} else if (FactoryFunzione.STR_FUNZIONE_MINIMO.equals(funzione)) {
			risultato = new StatisticaMinimo(oggetto);
		} else if (FactoryFunzione.STR_FUNZIONE_MASSIMO.equals(funzione)) {
			risultato = new StatisticaMassimo(oggetto);
		} else if (FactoryFunzione.STR_FUNZIONE_MEDIA.equals(funzione)) {
			risultato = new StatisticaMedia(oggetto);
		} else if (FactoryFunzione.STR_FUNZIONE_SOMMA.equals(funzione)) {
			risultato = new StatisticaSomma(oggetto);
		}

		// No name maps to StatisticaContaDistinti, so that decorator has to be built directly.
		return risultato;
	}
}
