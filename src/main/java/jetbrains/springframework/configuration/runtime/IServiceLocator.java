/*
 * Contract shared by the real locator and the forwarding placeholder, both called through the
 * static ServiceLocator facade; isFake tells the placeholder apart, init must precede bean
 * lookups, and close ends them.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.Map;

import org.springframework.core.io.support.ResourcePatternResolver;

public interface IServiceLocator {

  PlaceholderResolver getResolver();

  Object getBean(String id);

  @Deprecated
  boolean beanDefined(String id);

  @Deprecated
  void setTestBean(String id, Object testBeanImplementation);

  Object getOptionalBean(String id);

  Map getBeansOfType(Class type);

  Map getLocalBeansOfType(Class type);

  ResourcePatternResolver getResourceLoader();

  boolean isFake();

  void init();

  void close();

  void closeLocal();
}
