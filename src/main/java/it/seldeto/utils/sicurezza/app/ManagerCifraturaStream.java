/*
 * Thin wrapper that keeps an input and an output stream and runs one CriptazioneStream on them per
 * call. It passes short 0 to encrypt and 1 to decrypt, optionally with an explicit key. It neither
 * opens nor closes the streams; the caller owns them.
 */
package it.seldeto.utils.sicurezza.app;

import it.seldeto.utils.sicurezza.CriptazioneException;
import it.seldeto.utils.sicurezza.CriptazioneStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cifra/decifra lo stream di input scrivendo il risultato sullo stream di
 * output; l'operazione viene eseguita dal costruttore di CriptazioneStream.
 */
class ManagerCifraturaStream {

  /**
   * Stored as given; null streams are not checked here.
   */
  private final InputStream is;
  private final OutputStream os;

  public ManagerCifraturaStream(InputStream is, OutputStream os) {
    this.is = is;
    this.os = os;
  }

  public void cifraDefault() throws CriptazioneException {

    new CriptazioneStream(is, os, (short) 0);

  }

  public void decifraDefault() throws CriptazioneException {

    new CriptazioneStream(is, os, (short) 1);

  }

  public void cifra(String chiave) throws CriptazioneException {

    new CriptazioneStream(is, os, (short) 0, chiave);

  }

  public void decifra(String chiave) throws CriptazioneException {

    new CriptazioneStream(is, os, (short) 1, chiave);

  }

}
