package webr.framework.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The beans of scope "local" of one web application (servlet context): each web application that
 * runs in the same JVM gets its own instances, while the other beans are shared.
 */
public class BeanContainer {
  private static final Log log = LogFactory.getLog(BeanContainer.class);

  private final ServletContext context;
  private final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();
  private final Map<String, Runnable> destructionCallbacks = new LinkedHashMap<String, Runnable>();

  public BeanContainer(ServletContext context) {
    this.context = context;
  }

  public ServletContext getContext() {
    return context;
  }

  /**
   * Returns null for a bean that this container does not hold (yet).
   */
  public Object getBean(String name) {
    return beans.get(name);
  }

  void putBean(String name, Object bean) {
    beans.put(name, bean);
  }

  Object removeBean(String name) {
    synchronized (destructionCallbacks) {
      destructionCallbacks.remove(name);
    }
    return beans.remove(name);
  }

  void registerDestructionCallback(String name, Runnable callback) {
    synchronized (destructionCallbacks) {
      destructionCallbacks.put(name, callback);
    }
  }

  /**
   * Destroys the beans in the reverse order of their registration, then forgets them.
   */
  void close() {
    List<Runnable> callbacks;
    synchronized (destructionCallbacks) {
      callbacks = new ArrayList<Runnable>(destructionCallbacks.values());
      destructionCallbacks.clear();
    }
    for (int i = callbacks.size() - 1; i >= 0; i--) {
      try {
        callbacks.get(i).run();
      } catch (RuntimeException e) {
        log.error("Failed to destroy a local bean", e);
      }
    }
    beans.clear();
  }
}
