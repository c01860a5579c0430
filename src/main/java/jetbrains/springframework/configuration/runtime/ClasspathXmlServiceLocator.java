/*
 * Concrete XML-backed locator whose constructors only fill in defaults: a JVM shutdown hook is
 * registered unless false is passed, and DEFAULT_CONTEXT_CREATOR builds the context unless a
 * creator is given. Passing an instance to ServiceLocator.init refreshes its context and fires the
 * listeners.
 */
package jetbrains.springframework.configuration.runtime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClasspathXmlServiceLocator extends AbstractServiceLocator {

  private static final Log log = LogFactory.getLog(ClasspathXmlServiceLocator.class);
  
  public ClasspathXmlServiceLocator(final String[] configs) {
    this(configs, true);
  }

  public ClasspathXmlServiceLocator(final String[] otherConfigs, final boolean registerShutdownHooks) {
    super(otherConfigs, registerShutdownHooks);
  }

  public ClasspathXmlServiceLocator(final String[] otherConfigs, final MyClassPathXmlApplicationContextCreator creator) {
    this(otherConfigs, true, creator);
  }

  public ClasspathXmlServiceLocator(final String[] otherConfigs, final boolean registerShutdownHooks, final MyClassPathXmlApplicationContextCreator creator) {
    super(otherConfigs, registerShutdownHooks, creator);
  }
}
