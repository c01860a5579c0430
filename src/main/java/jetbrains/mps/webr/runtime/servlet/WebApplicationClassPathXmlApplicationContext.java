package jetbrains.mps.webr.runtime.servlet;

import jetbrains.springframework.configuration.runtime.MyClassPathXmlApplicationContext;

/**
 * The Spring context of a web application, loaded from the given XML locations.
 */
public class WebApplicationClassPathXmlApplicationContext extends MyClassPathXmlApplicationContext {

  public WebApplicationClassPathXmlApplicationContext(String[] configs, boolean allowBeanDefinitionOverriding) {
    super(configs, allowBeanDefinitionOverriding);
  }

  public WebApplicationClassPathXmlApplicationContext(String[] configs) {
    super(configs);
  }
}
