/*
 * Checks a password against fixed rules and reports the first rule it breaks by throwing
 * ValidatorePasswordException with an error code and, where a threshold applies, that threshold as
 * a parameter. The rules run in a set order on the trimmed value: the password is present, has at
 * least 8 characters, uses only ASCII letters and digits, has at least 2 digits and has at least
 * one letter.
 */
package it.seldeto.utils.sicurezza.psw;

public class ValidatorePassword {

	private static final String CIFRE = "0123456789";

	private static final String LETTERE_MINUSCOLE = "abcdefghijklmnopqrstuvwxyz";

	private static final String LETTERE_MAIUSCOLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * The class has only static members; the protected constructor limits instantiation to
	 * subclasses and the package.
	 */
	protected ValidatorePassword() {
	}

	public static void validaPassword(final String password) throws ValidatorePasswordException {
		ValidatorePasswordException e = null;
		final int lunghezzaPasswordMinima = 8;
		final int numeroCifreRichieste = 2;

		// Null, empty and whitespace-only input all fail with the not-set code. Later checks use
		// the trimmed text, so surrounding spaces never count toward the length.
		if (password != null && password.trim().length() != 0) {
			final String passwordTrimmata = password.trim();

			if (passwordTrimmata.length() < lunghezzaPasswordMinima) {
				e = new ValidatorePasswordException(ValidatorePasswordException.CODICE_ERRORE_LUNGHEZZA_PSW_INF_MINIMO);

				// For example, "abc12" has 5 characters and fails here with parameter 8.
				final Integer[] paramArray = new Integer[1];
				paramArray[0] = Integer.valueOf(lunghezzaPasswordMinima);
				e.setParametri(paramArray);

				throw e;
			}

			short contLettereMinuscole = 0, contLettereMaiuscole = 0, contCifre = 0;
			final char[] charArrayPassword = passwordTrimmata.toCharArray();
			// Any character outside the three sets, such as an inner space, an accented letter or
			// a symbol, ends validation at once, before the counts are checked. For example,
			// "abcdefg!12" fails here rather than on the counts.
			for (int i = 0; i < charArrayPassword.length; i++) {
				final String carattere = Character.toString(charArrayPassword[i]);
				if (CIFRE.indexOf(carattere) != -1) {
					contCifre++;
				} else {
					if (LETTERE_MINUSCOLE.indexOf(carattere) != -1) {
						contLettereMinuscole++;
					} else {
						if (LETTERE_MAIUSCOLE.indexOf(carattere) != -1) {
							contLettereMaiuscole++;
						} else {
							throw new ValidatorePasswordException(ValidatorePasswordException.CODICE_ERRORE_NO_LETTERE_E_CIFRE);
						}
					}
				}
			}

			if (contCifre < numeroCifreRichieste) {
				e = new ValidatorePasswordException(ValidatorePasswordException.CODICE_ERRORE_NUMERO_MINIMO_CIFRE);

				final Integer[] paramArray = new Integer[1];
				paramArray[0] = Integer.valueOf(numeroCifreRichieste);
				e.setParametri(paramArray);
				throw e;
			}

			// Only 8 or more letters and digits reach this check, so it fails only for all-digit
			// input such as "12345678".
			if ((contLettereMinuscole + contLettereMaiuscole) == 0) {
				e = new ValidatorePasswordException(ValidatorePasswordException.CODICE_ERRORE_NUMERO_MINIMO_LETTERE);

				final Integer[] paramArray = new Integer[1];
				paramArray[0] = Integer.valueOf(1);
				e.setParametri(paramArray);
				throw e;
			}
		}
		else {
			throw new ValidatorePasswordException(ValidatorePasswordException.CODICE_ERRORE_PSW_NON_VALORIZZATA);
		}
	}
}
