package jetbrains.mps.webr.runtime.servlet;

import javax.servlet.ServletConfig;
import jetbrains.jetpass.spring.SpringUtils;
import jetbrains.springframework.configuration.runtime.MyClassPathXmlApplicationContext;

/**
 * The Spring context of a web application, loaded from the given XML locations. The embedded user and permission
 * service shares it and looks its beans up through SpringUtils, so it is published there too.
 */
public class WebApplicationClassPathXmlApplicationContext extends MyClassPathXmlApplicationContext {
  private ServletConfig config;

  public WebApplicationClassPathXmlApplicationContext(String[] configs, boolean allowBeanDefinitionOverriding) {
    super(configs, allowBeanDefinitionOverriding);
    SpringUtils.INSTANCE.setSpringContext(this);
  }

  public WebApplicationClassPathXmlApplicationContext(String[] configs) {
    this(configs, true);
  }

  /**
   * The config of the servlet that made this context; null here, where SpringInitializer makes it from a filter.
   */
  public ServletConfig getConfig() {
    return config;
  }
}
