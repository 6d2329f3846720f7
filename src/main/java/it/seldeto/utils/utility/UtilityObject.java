package it.seldeto.utils.utility;

import java.lang.reflect.Method;

import org.apache.commons.lang.ClassUtils;

/**
 * Funzionalita' di utilita' per la gestione di oggeti.
 * 
 */
public class UtilityObject {

  protected UtilityObject() {
    //costruttore protected
  }
  
  /**
   * Invoca un metodo su un oggetto
   * @param obj oggetto su cui invocare il metodo
   * @param name nome del metodo
   * @param params elenco dei coparmetri
   * @return Object oggetto in ritorno, null se l'oggetto e' null
   * @throws Exception rilanciata se eccezzioni
   */
  public static Object invoke(Object obj, String name, Object[] params) throws Exception {
    Object ret;
    if (obj != null) {
      Method metodoDaInvocare = null;
      try {
        Class[] classParam = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
          if (params[i] != null) {
            classParam[i] = params[i].getClass();
          } else {
            classParam[i] = Object.class;
          }
        }
        metodoDaInvocare = obj.getClass().getMethod(name, classParam);
      } catch (NoSuchMethodException e) {
        // nessun metodo con i tipi esatti: il primo metodo pubblico con quel nome i cui parametri
        // accettano gli argomenti (primitivi, interfacce, superclassi; null per gli oggetti)
        Class[] classiArgomenti = ClassUtils.toClass(params);
        for (Method metodo : obj.getClass().getMethods()) {
          if (metodoDaInvocare == null && metodo.getName().equals(name)
              && ClassUtils.isAssignable(classiArgomenti, metodo.getParameterTypes(), true)) {
            metodoDaInvocare = metodo;
          }
        }
        if (metodoDaInvocare == null) {
          throw e;
        }
      } catch (Exception e) {
        throw e;
      }

      if (metodoDaInvocare != null) {
        try {
          ret = metodoDaInvocare.invoke(obj, params);
        } catch (Throwable t) {
          throw new Exception(t);
        }
      } else {
        ret = null;
      }
    } else {
      ret = null;
    }
    return ret;
  }
  
}
