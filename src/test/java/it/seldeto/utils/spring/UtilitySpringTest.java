/*
 * Checks that UtilitySpring finds a bean by name through the root web application context stored
 * in a servlet context, reached either directly or through a page context. The lookup filters by
 * the requested type. A matching class or interface, or a null type, returns the very same
 * singleton, and a mismatch returns null instead of throwing.
 */
package it.seldeto.utils.spring;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class UtilitySpringTest {

  @Test
  public void beanDalContestoWeb() {
    MockServletContext servletContext = new MockServletContext();
    StaticWebApplicationContext contesto = new StaticWebApplicationContext();
    // The servlet context is attached before refresh so the SpringAppContext singleton created
    // during refresh can receive it; the final assertion depends on this.
    contesto.setServletContext(servletContext);
    contesto.registerSingleton("elenco", ArrayList.class);
    contesto.registerSingleton("appContext", SpringAppContext.class);
    contesto.registerSingleton("testo", StringBuilder.class);
    contesto.refresh();
    // Publishing the context under the root attribute is what lets the utility find it from the
    // servlet context alone.
    servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, contesto);
    Object elenco = contesto.getBean("elenco");

    assertSame(elenco, UtilitySpring.getBean("elenco", servletContext, ArrayList.class));
    assertSame(elenco, UtilitySpring.getBean("elenco", servletContext, null));
    assertSame("richiesto per interfaccia", elenco, UtilitySpring.getBean("elenco", servletContext, List.class));
    assertNull(UtilitySpring.getBean("elenco", servletContext, String.class));
    assertNull("StringBuilder non e' uno String", UtilitySpring.getBean("testo", servletContext, String.class));

    MockPageContext pagina = new MockPageContext(servletContext);
    assertSame(elenco, UtilitySpring.getBean("elenco", pagina, ArrayList.class));
    assertNull(UtilitySpring.getBean("elenco", pagina, Integer.class));

    assertSame("Spring consegna il ServletContext al bean", servletContext, SpringAppContext.getServletContext());
  }

}
