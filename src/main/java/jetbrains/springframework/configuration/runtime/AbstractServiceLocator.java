/*
 * Builds a Spring application context from XML config locations, each paired with a database
 * variant, and serves beans from it through a per-id cache. The constructor creates the context,
 * registers the placeholder resolver as a bean factory post-processor and can register a JVM
 * shutdown hook. With the default creator the context is only loaded, so init() must refresh it
 * before beans are requested, and any further post-processor must be registered before that.
 * close() marks the locator closed, closes the context and empties the cache, after which every
 * lookup that calls checkClosed throws until init() runs again.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationNotAllowedException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.core.io.support.ResourcePatternResolver;

public abstract class AbstractServiceLocator implements IServiceLocator {

  /**
   * Default creator used when none is given; it builds a MyClassPathXmlApplicationContext with
   * bean definition overriding allowed.
   */
  public static final MyClassPathXmlApplicationContextCreator DEFAULT_CONTEXT_CREATOR = new MyClassPathXmlApplicationContextCreator() {
    public MyClassPathXmlApplicationContext create(String[] configLocations) throws BeansException {
      return new MyClassPathXmlApplicationContext(configLocations);
    }
  };

  private static final Log log = LogFactory.getLog(AbstractServiceLocator.class);

  @NotNull private final AbstractApplicationContext applicationContext;

  /**
   * Cache of beans already handed out, guarded by its own monitor; once an id is cached, getBean
   * returns that object without asking the factory again, even for non-singleton definitions.
   */
  protected final Map<String, Object> nameToBean = new HashMap<String, Object>();

  protected final PlaceholderResolver resolver;

  /**
   * Volatile so that the unsynchronized checkClosed reads see a close() made on another thread; it
   * is set before the context closes, so lookups stop during shutdown.
   */
  private volatile boolean closed = false;

  protected AbstractServiceLocator(String[] configs, boolean registerShutdownHooks) {
    this(configs, registerShutdownHooks, DEFAULT_CONTEXT_CREATOR);
  }

  protected AbstractServiceLocator(String[] configs,
                                   boolean registerShutdownHooks,
                                   MyClassPathXmlApplicationContextCreator creator) {
    logAllInitConfigs(configs);

    // The config locations are expanded before the context is created, so the database variants
    // load alongside the originals.
    applicationContext = creator.create(addDatabaseConfigsLocations(configs));
    // Overridable factory method called from this constructor, which runs before any subclass
    // field initializers.
    resolver = doCreatePlaceholderResolver();
    registerPostProcessor(resolver);
    if (log.isInfoEnabled()) {
      log.info("Adding default placeholder resolver: " + resolver.getClass().getSimpleName());
    }
    if (registerShutdownHooks) {
      applicationContext.registerShutdownHook();
    }
  }

  protected final void registerPostProcessor(BeanFactoryPostProcessor beanFactoryPostProcessor) {
    applicationContext.addBeanFactoryPostProcessor(beanFactoryPostProcessor);
  }

  protected void logAllInitConfigs(String[] configs) {
    if (log.isInfoEnabled()) {
      log.info("----------------------------------------");
      log.info("Init xml spring configuration with configs: " );
      for (String c : configs) {
        log.info("    " + c);
      }
      log.info("----------------------------------------");
    }
  }

  public PlaceholderResolver getResolver() {
    return resolver;
  }

  public boolean isFake() {
    return false;
  }

  /**
   * Clears the closed flag and refreshes the context, which runs the registered post-processors
   * and creates singletons; it is synchronized against close().
   */
  public synchronized void init() {
    closed = false;
    applicationContext.refresh();
  }

  protected final ConfigurableListableBeanFactory getBeanFactory() {
    return applicationContext.getBeanFactory();
  }

  public Object getBean(String id) {
    checkClosed(id);
    synchronized (nameToBean) {
      // Checked again inside the lock because close() may have run while this thread waited;
      // close() clears the cache under the same lock.
      checkClosed(id);
      Object res = nameToBean.get(id);
      if (res == null) {
        res = getBeanFactory().getBean(id);
        nameToBean.put(id, res);
      }
      return res;
    }
  }

  public boolean beanDefined(String id) {
    checkClosed(id);
    return getBeanFactory().containsBean(id);
  }

  @Deprecated
  public void setTestBean(String id, Object testBeanImplementation) {
    checkClosed(id);
    synchronized (nameToBean) {
      nameToBean.put(id, testBeanImplementation);
    }
  }

  public Object getOptionalBean(String id) {
    checkClosed(id);
    // Unknown ids give null rather than an exception; known ids go through the cache via getBean.
    return getBeanFactory().containsBean(id) ? getBean(id) : null;
  }

  public Map getBeansOfType(Class type) {
    checkClosed(type.toString());
    return BeanFactoryUtils.beansOfTypeIncludingAncestors(getBeanFactory(), type);
  }

  /**
   * These locators have no local beans, so this always returns an empty map and
   * ServiceLocator.fireLocalAfterInit fires nothing for them.
   */
  public Map getLocalBeansOfType(Class type) {
    return Collections.emptyMap();
  }

  public ResourcePatternResolver getResourceLoader() {
    return applicationContext;
  }

  public synchronized void close() {
    log.debug("Close xml spring configuration.");
    closed = true;
    applicationContext.close();
    synchronized (nameToBean) {
      nameToBean.clear();
    }
  }

  public void closeLocal() {}

  protected PlaceholderResolver doCreatePlaceholderResolver() {
    return new PlaceholderResolver();
  }

  // Each config location is accompanied by its "*ConfigurationDatabase" counterpart.
  private static String[] addDatabaseConfigsLocations(String[] configs) {
    List<String> res = new ArrayList<String>();
    for (String c : configs) {
      if (c != null) {
        res.add(c);

        if (c.contains("*.")) {
          res.add(c.replace("*.", "*ConfigurationDatabase."));
        } else {
          res.add(c.replace("*Configuration.xml", "*ConfigurationDatabase.xml"));
        }
      }
    }
    return res.toArray(new String[res.size()]);
  }

  public final boolean isClosed() {
    return closed;
  }

  protected void checkClosed(String beanName) {
    if (isClosed()) {
      throw new BeanCreationNotAllowedException(beanName,
          "Bean creation not allowed while this factory is in destruction (Do not request a bean from a BeanFactory in a destroy method implementation!)");
    }
  }

}
