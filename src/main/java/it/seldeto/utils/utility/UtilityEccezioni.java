/*
 * Turns any Throwable into a RemoteException and throws it, so code whose methods declare only
 * RemoteException can rethrow any failure. A RemoteException passes through as is; anything else
 * is wrapped with its own message and kept as the cause.
 */
package it.seldeto.utils.utility;

import java.rmi.RemoteException;

/**
 * Classe di utility per le operazioni sulle eccezioni
 *
 */
public class UtilityEccezioni {
  
  /** 
	 * Costruttore protetto. La classe e' 'fintanto' astratta; non dovra' essere
	 * usata per alcuna costruzione.
	 */
	protected UtilityEccezioni() {}
  
  /**
   * Fa un cast dell'oggetto {@link Throwable} fornito in input in un oggetto 
   * {@link RemoteException}.<br> Il metodo segue la seguente logica:
   * <ol>
   * <li>se il {@link Throwable} fornito e' una <code>RemoteException</code>,
   * la sollevo direttamente al chiamante</li>
   * <li>in caso contrario, effettuo il cast dell'oggetto in ingresso in una 
   * <code>RemoteException</code>. Il messaggio dell'eccezione e' il medesimo
   * del {@link Throwable} fornito in ingresso e nelle <code>cause</code> 
   * metto il {@link Throwable} in ingresso. In questo modo il {@link Throwable}
   * originario non viene perso ma preservato dentro 
   * <code>RemoteException.cause</code></li>
   * </ol>
   * 
   * @param t {@link Throwable} da castare in {@link RemoteException}
   * @throws RemoteException
   * 
   */
  public static void checkAndThrowRemoteException(Throwable t) throws RemoteException{
    // The method never returns normally; a null argument fails at t.getMessage() with a
    // NullPointerException instead of a RemoteException.
    if(t instanceof RemoteException)
      throw (RemoteException)t;
    else
      throw new RemoteException(t.getMessage(), t);
  }
  
  
  
}
