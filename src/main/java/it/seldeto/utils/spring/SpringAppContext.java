/*
 * Stores the ServletContext that Spring passes to this bean in a static field for static callers;
 * getServletContext returns null until Spring sets it.
 */
package it.seldeto.utils.spring;

import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

public class SpringAppContext implements ServletContextAware {
	private static ServletContext servletContext;
	
	public final void setServletContext(ServletContext servletContext) {
		SpringAppContext.servletContext = servletContext;
	}
	
	public static ServletContext getServletContext() {
		return servletContext;
	}
}
