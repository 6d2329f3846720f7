package it.seldeto.utils.spring;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Classe di utilita' per i metodi di accesso
 * all'application context da utilizzare in oggetti
 * diversi dai controllers (es. tags).
 * 
 */
public class UtilitySpring {
    
    protected UtilitySpring() {
	}
    
	/**
	 * Restituisce il bean associato ad una richiesta di pagina jsp
	 * @param nomeBean
	 * @param pageContext
	 * @param classe
     * @return Object: bean istanziato
	 */
	public static Object getBean(String nomeBean, PageContext pageContext,
	    Class classe) {
      return UtilitySpring.getBean(nomeBean,
          pageContext.getServletContext(), classe);
	}

	/**
     * Restituisce il bean tramite l'istanza del contesto dell'applicazione
     * @param nomeBean
     * @param servletContext
     * @param classe
     * @return Object: bean istanziato, null se non e' del tipo richiesto
     */
	public static Object getBean(String nomeBean, ServletContext servletContext,
    Class classe) {

      ApplicationContext ctx = WebApplicationContextUtils
          .getRequiredWebApplicationContext(servletContext);
      Object obj = ctx.getBean(nomeBean);
     
      // Se la classe non e' valorizzata
      // non effettua il controllo sul tipo di bean
      if (classe == null) {
        return obj;
      }

      if (classe.isInstance(obj)) {
        return obj;
      } else {
        return null;
      }
    }
	
}
