/*
 * XML application context that loads the given locations when constructed, with validation off and
 * definition overriding allowed by default, and leaves the refresh to the caller. When it closes,
 * it resets the static ServiceLocator to an uninitialized placeholder. It resolves resource
 * patterns with the JBoss VFS resolver when that resolver is on the classpath, and otherwise with
 * MyPathMatchingResourcePatternResolver.
 */
package jetbrains.springframework.configuration.runtime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.support.ResourcePatternResolver;

public class MyClassPathXmlApplicationContext extends GenericXmlApplicationContext {

  private static final Log log = LogFactory.getLog(MyClassPathXmlApplicationContext.class);

  public MyClassPathXmlApplicationContext(String[] configs, boolean allowBeanDefinitionOverriding) throws BeansException {
    setAllowBeanDefinitionOverriding(allowBeanDefinitionOverriding);
    setValidating(false);
    load(configs);
  }

  public MyClassPathXmlApplicationContext(String[] configs) throws BeansException {
    this(configs, true);
  }

  @Override
  protected void onClose() {
    ServiceLocator.deinit();
  }

  @Override
  protected ResourcePatternResolver getResourcePatternResolver() {
    // Any failure to load or instantiate the JBoss classes, errors included, falls through to the
    // default resolver.
    try {
      Class.forName("org.jboss.virtual.VirtualFileVisitor");
      Class c1 = Class.forName("org.jboss.spring.vfs.VFSResourcePatternResolver");
      final ResourcePatternResolver resolver = (ResourcePatternResolver)c1.newInstance();

      log.info("Run under jboss 5.x");
      log.info("Use jboss speific resource pattern resolver.");
      return resolver;
    } catch (Throwable e) { }

    log.info("Use patched resource pattern resolver.");
    return new MyPathMatchingResourcePatternResolver(this);
  }
}
