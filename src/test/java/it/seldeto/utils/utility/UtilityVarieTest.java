/*
 * Checks the boolean conversions of UtilityBool, reflective calls through UtilityObject.invoke and
 * how UtilityEccezioni turns any exception into a RemoteException.
 */
package it.seldeto.utils.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;

import org.junit.Test;

public class UtilityVarieTest {

  @Test
  public void booleani() {
    // "TRUE" gives TRUE but "si" gives FALSE, not null, so only null input yields null here.
    assertEquals(Boolean.TRUE, UtilityBool.convertiBooleano("TRUE"));
    assertEquals(Boolean.FALSE, UtilityBool.convertiBooleano("si"));
    assertNull(UtilityBool.convertiBooleano((String) null));
    assertEquals("false", UtilityBool.convertiBooleano(Boolean.FALSE));
    assertNull(UtilityBool.convertiBooleano((Boolean) null));
    // A positive Integer gives TRUE, while -1 gives FALSE.
    assertEquals(Boolean.TRUE, UtilityBool.convertiBooleano(Integer.valueOf(2)));
    assertEquals(Boolean.FALSE, UtilityBool.convertiBooleano(Integer.valueOf(-1)));
    assertNull(UtilityBool.convertiBooleano((Integer) null));
    // For a short, -1 gives true and 0 gives false; the reverse direction turns true into the
    // short 1.
    assertEquals(true, UtilityBool.convertiBooleano((short) -1));
    assertEquals(false, UtilityBool.convertiBooleano((short) 0));
    assertEquals((short) 1, UtilityBool.convertiBooleano(true));
  }

  @Test
  public void invocazioneEdEccezioni() throws Exception {
    assertEquals("abcd", UtilityObject.invoke("abc", "concat", new Object[] { "d" }));
    // The method's return value comes back boxed, so String.length() of "abc" yields the Integer
    // 3.
    assertEquals(3, UtilityObject.invoke("abc", "length", new Object[0]));
    // A null target gives null instead of an exception.
    assertNull(UtilityObject.invoke(null, "length", new Object[0]));
    try {
      UtilityObject.invoke("abc", "inesistente", new Object[0]);
      fail("metodo inesistente invocato");
    } catch (NoSuchMethodException e) {
      // atteso
    }
    // parameters that are primitives or interfaces accept the arguments' classes
    assertEquals("c", UtilityObject.invoke("abc", "substring", new Object[] { Integer.valueOf(2) }));
    assertEquals(true, UtilityObject.invoke("abc", "contains", new Object[] { "b" }));
    try {
      // A null argument cannot match the primitive int of charAt, so the lookup ends in
      // NoSuchMethodException.
      UtilityObject.invoke("abc", "charAt", new Object[] { null });
      fail();
    } catch (NoSuchMethodException e) {
      // null non e' un int
    }

    RemoteException remota = new RemoteException("remota");
    try {
      UtilityEccezioni.checkAndThrowRemoteException(remota);
    } catch (RemoteException e) {
      // An exception that is already a RemoteException is rethrown as the same instance.
      assertSame(remota, e);
    }
    IllegalStateException causa = new IllegalStateException("errore");
    try {
      UtilityEccezioni.checkAndThrowRemoteException(causa);
    } catch (RemoteException e) {
      // Any other exception becomes the cause of a new RemoteException, whose standard message
      // appends the nested exception after the wrapper's own text.
      assertSame(causa, e.getCause());
      assertEquals("errore; nested exception is: \n\tjava.lang.IllegalStateException: errore", e.getMessage());
    }
  }

}
