/*
 * A Spring placeholder resolver that answers each placeholder from the servlet's init parameters
 * first, falling back to the inherited resolution only when the parameter is absent. The
 * ServletConfig comes from the constructor or, when Spring injects a
 * WebApplicationClassPathXmlApplicationContext, from that context; any other context leaves it
 * unchanged.
 */
package jetbrains.mps.webr.runtime.servlet;

import java.util.Properties;

import javax.servlet.ServletConfig;

import jetbrains.springframework.configuration.runtime.PlaceholderResolver;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@Deprecated
//use PlaceholderResolver instead
public class MyServletConfigPropertyPlaceholderConfigurer extends PlaceholderResolver implements ApplicationContextAware {
  private ServletConfig servletConfig;

  public MyServletConfigPropertyPlaceholderConfigurer() {
    // Both constructors set the system-properties mode to SYSTEM_PROPERTIES_MODE_OVERRIDE before
    // anything else.
    setSystemPropertiesMode(SYSTEM_PROPERTIES_MODE_OVERRIDE);
  }

  public MyServletConfigPropertyPlaceholderConfigurer(ServletConfig config) {
    this();
    servletConfig = config;
  }

  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    if (applicationContext instanceof WebApplicationClassPathXmlApplicationContext) {
      WebApplicationClassPathXmlApplicationContext webApplicationContext = (WebApplicationClassPathXmlApplicationContext) applicationContext;
      servletConfig = webApplicationContext.getConfig();
    }
  }

  @Override
  protected String resolvePlaceholder(String placeholder, Properties props) {
    String value = null;
    // Read once into a local, so the null check and the lookup see the same config.
    ServletConfig config = servletConfig;
    if (config != null) {
      value = config.getInitParameter(placeholder);
    }
    if (value == null) {
      value = super.resolvePlaceholder(placeholder, props);
    }
    return value;
  }
}
