/*
 * Checked exception for password validation failures. The code constants name each rule
 * ValidatorePassword can break, and every instance reports the fixed family "VALIDPSW" through
 * getFamiglia, alongside the code given to the superclass.
 */
package it.seldeto.utils.sicurezza.psw;

import it.seldeto.utils.eccezioni.EldaCheckedException;

public final class ValidatorePasswordException extends EldaCheckedException {
	private static final long serialVersionUID = -3714955521170066492L;
	private static final String FAMIGLIA = "VALIDPSW";

	@Override
	public String getFamiglia() {
		return FAMIGLIA;
	}

	/**
	 * ValidatorePassword passes these codes as codiceErrore; thresholds such as the minimum length
	 * are attached separately through setParametri.
	 */
	public static final String CODICE_ERRORE_PSW_NON_VALORIZZATA = "NOPSW";
	public static final String CODICE_ERRORE_LUNGHEZZA_PSW_INF_MINIMO = "LUNGINFMIN";
	public static final String CODICE_ERRORE_NO_LETTERE_E_CIFRE = "NOLETTERECIFRE";
	public static final String CODICE_ERRORE_NUMERO_MINIMO_CIFRE = "NUMMINCIFRE";
	public static final String CODICE_ERRORE_NUMERO_MINIMO_LETTERE = "NUMMINLETT";

	public ValidatorePasswordException(final String codiceErrore) {

		super(codiceErrore);
	}

	public ValidatorePasswordException(final String codiceErrore, final String message) {

		super(codiceErrore, message);
	}

	public ValidatorePasswordException(final String codiceErrore, final Throwable cause) {

		super(codiceErrore, cause);
	}

	public ValidatorePasswordException(final String codiceErrore, final String message, final Throwable cause) {

		super(codiceErrore, message, cause);
	}
}
