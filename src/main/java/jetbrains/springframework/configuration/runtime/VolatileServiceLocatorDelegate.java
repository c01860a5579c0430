/*
 * Placeholder locator that forwards each call to the shared volatile INSTANCE, which
 * ServiceLocator.init sets and ServiceLocator.close clears; while it is null, every forwarded call
 * throws IllegalStateException. isFake() returns true, so the facade treats it as uninitialized
 * even after INSTANCE is set.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.Map;

import org.springframework.core.io.support.ResourcePatternResolver;

public class VolatileServiceLocatorDelegate implements IServiceLocator {

  static volatile IServiceLocator INSTANCE;

  public VolatileServiceLocatorDelegate() {
  }

  public boolean isFake() {
    return true;
  }

  /**
   * Reads the volatile field once into a local, so the null check and the returned locator are the
   * same value even if close clears the field meanwhile.
   */
  protected static IServiceLocator instance() {
    IServiceLocator result = INSTANCE;
    if (result == null) {
      throw new IllegalStateException("ServiceLocator is not initialized.");
    }
    return result;
  }

  public PlaceholderResolver getResolver() {
    return instance().getResolver();
  }

  public Object getBean(String id) {
    return instance().getBean(id);
  }

  public boolean beanDefined(String id) {
    return instance().beanDefined(id);
  }

  public void setTestBean(String id, Object testBeanImplementation) {
    instance().setTestBean(id, testBeanImplementation);
  }

  public Object getOptionalBean(String id) {
    return instance().getOptionalBean(id);
  }

  public Map getBeansOfType(Class type) {
    return instance().getBeansOfType(type);
  }

  public Map getLocalBeansOfType(Class type) {
    return instance().getLocalBeansOfType(type);
  }

  public ResourcePatternResolver getResourceLoader() {
    return instance().getResourceLoader();
  }

  public void init() {
    instance().init();
  }

  public void close() {
    instance().close();
  }

  public void closeLocal() {
    instance().closeLocal();
  }
}
