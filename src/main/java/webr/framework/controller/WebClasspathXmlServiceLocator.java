/*
 * Supplies a creator that builds web-application contexts, and passes the configs, the
 * shutdown-hook choice and a creator on to the base locator.
 */
package webr.framework.controller;

import jetbrains.mps.webr.runtime.servlet.WebApplicationClassPathXmlApplicationContext;
import jetbrains.springframework.configuration.runtime.ClasspathXmlServiceLocator;
import jetbrains.springframework.configuration.runtime.MyClassPathXmlApplicationContext;
import jetbrains.springframework.configuration.runtime.MyClassPathXmlApplicationContextCreator;

/**
 * Locator of a web application: its context is a WebApplicationClassPathXmlApplicationContext
 * unless the caller supplies another creator.
 */
public class WebClasspathXmlServiceLocator extends ClasspathXmlServiceLocator {

  /**
   * This is a single shared creator; passing it as the creator makes the locator build
   * web-application contexts.
   */
  public static final MyClassPathXmlApplicationContextCreator WEB_CONTEXT_CREATOR = new MyClassPathXmlApplicationContextCreator() {
    public MyClassPathXmlApplicationContext create(String[] configLocations) {
      return new WebApplicationClassPathXmlApplicationContext(configLocations);
    }
  };

  /**
   * The constructor picks no default: the context class comes entirely from the creator the caller
   * passes.
   */
  public WebClasspathXmlServiceLocator(String[] configs, boolean registerShutdownHooks, MyClassPathXmlApplicationContextCreator creator) {
    super(configs, registerShutdownHooks, creator);
  }
}
