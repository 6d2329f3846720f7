/*
 * Wraps an SQL element so that it prints as an aggregate call around that element. Subclasses
 * supply only the function name through getFunzioneStatistica, and toString joins that name with
 * the wrapped element's own text. The wrapped element is fixed at construction and can never be
 * null, so toString and getOggetto never see a missing value.
 */
package it.seldeto.utils.sql.comp.func;

import it.seldeto.utils.sql.comp.SqlComposerException;
import it.seldeto.utils.sql.comp.SqlElementoDecorabile;

/** 
 * Decoratore astratto per elementi sql che rappresentano elementi decorabili.
 * Aggiunge la funzionalita' delle unzioni statistiche all'oggeto decorato;
 * le funzioni statistiche sono :
 * <ul> 
 *  <li> MIN: funzione di minimo
 *  <li> MAX: funzione di massimo
 *  <li> AVG: funzione di media
 *  <li> SUM: funzione di somma
 *  <li> COUNT: funzione di conteggio
 * </ul>
 */
abstract class AbstractDecoratoreStatistica 
	extends SqlElementoDecorabile {
	
	/**
	 * L'oggetto sql decorato con la funzione statistica.
	 */
	private final SqlElementoDecorabile oggetto;

	/**
	 * Costruttore completo. 
	 * @param oggetto L'elemento sql decorato con la funzioni statistica; 
	 * deve essere non <code>null</code>.
	 */
	public AbstractDecoratoreStatistica ( SqlElementoDecorabile oggetto ) 
		throws SqlComposerException
	{
		// Rejecting null here is what lets toString append the element without further checks; the
		// exception carries only a message code.
		if ( oggetto == null ) {
			throw new SqlComposerException ( "ARGFUNSTNULL" );
		}
		this.oggetto = oggetto;
	}

	@Override
	public String toString() {
		StringBuilder risultato = new StringBuilder ( "" );
		// A name of "SUM" around an element printing "IMPORTO" gives "SUM(IMPORTO)"; the element
		// is appended through its own toString.
		risultato.append ( this.getFunzioneStatistica() ).append ( "(" ).append ( this.oggetto ).append ( ")" );
		
		return risultato.toString();
	}
	
	/**
	 * Restituisce la funzione statistica associata al decoratore come stringa. 
	 * @return Una stringa rappresentate la funzione statistica associata al decoratore.
	 */
	protected abstract String getFunzioneStatistica();
	
	/**
	 * Restituisce l'oggetto sql decorato con la funzioni statistica. 
	 * @return L'elemento sql decorato con la funzioni statistica.
	 */
	public SqlElementoDecorabile getOggetto() {
		return this.oggetto;
	}
}
