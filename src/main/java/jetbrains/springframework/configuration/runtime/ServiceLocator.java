/*
 * Static facade through which code reaches the current service locator. INSTANCE starts as a
 * VolatileServiceLocatorDelegate, which forwards to a shared static and throws until that static
 * is set. init(locator) installs the locator in both places, initializes it and then calls each
 * ServiceLocatorListener bean's onAfterInit in dependency order. close() puts a fresh placeholder
 * back, clears the shared static and closes the locator; the context's own close also resets the
 * facade.
 */
package jetbrains.springframework.configuration.runtime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.io.Resource;

public class ServiceLocator
{

  private static final Log log = LogFactory.getLog(ServiceLocator.class);

  private static final String CLASSPATH_PREFIX = "classpath";
  private static final String CLASSPATH_WILDCARD_PREFIX = CLASSPATH_PREFIX + "*:**";
  private static final String CLASSPATH_REPLACE_PREFIX = CLASSPATH_PREFIX + "*:";

  protected ServiceLocator() {
  }

  @NotNull private static IServiceLocator INSTANCE = new VolatileServiceLocatorDelegate();

  public static boolean isInited() {
    return !INSTANCE.isFake();
  }

  public static PlaceholderResolver getResolver() {
    return INSTANCE.getResolver();
  }

  public static Resource[] getResources(final String pattern) throws IOException {
    return INSTANCE.getResourceLoader().getResources(pattern);
  }

  public static Object getBean(String id) {
    return INSTANCE.getBean(id);
  }

  @Deprecated
  public static boolean beanDefined(String id) {
    // Reads the field once so that the fake check and the call use the same locator; before init
    // this returns false, where the other lookups throw through the placeholder.
    IServiceLocator locator = INSTANCE;
    if (locator.isFake())
      return false;
    return locator.beanDefined(id);
  }

  @Deprecated
  public static void setTestBean(String id, Object testBeanImplementation) {
    INSTANCE.setTestBean(id, testBeanImplementation);
  }

  public static Object getOptionalBean(String id) {
    return INSTANCE.getOptionalBean(id);
  }

  public static synchronized void close() {
    // There is nothing to close while the placeholder is installed.
    if (INSTANCE.isFake()) return;

    IServiceLocator inst = VolatileServiceLocatorDelegate.INSTANCE;
    if (inst != null) {
      // The facade is reset before the locator closes, so isInited() already reports false during
      // shutdown; the context's onClose then calls deinit again, which only installs another
      // placeholder.
      deinit();
      VolatileServiceLocatorDelegate.INSTANCE = null;
      inst.close();
    }
  }

  /**
   * Package-private so that MyClassPathXmlApplicationContext.onClose can call it; the delegate's
   * shared static is left as it is.
   */
  static void deinit() {
    INSTANCE = new VolatileServiceLocatorDelegate();
  }

  public static void closeLocal() {
    INSTANCE.closeLocal();
  }

  public static void init(IServiceLocator locator) {
    INSTANCE = locator;
    // Both statics are set before locator.init(), so code that runs while the context refreshes
    // can already reach this locator through the facade.
    VolatileServiceLocatorDelegate.INSTANCE = locator;
    locator.init();

    fireAfterInit();
  }

  public static void fireLocalAfterInit() {
    // Uses the same ordering as fireAfterInit, but only over the locator's local beans.
    Map<String, ServiceLocatorListener> listeners = getLocalBeansOfType(ServiceLocatorListener.class);
    List<String> orderedListenerNames = sortServiceLocatorListeners(listeners, checkMissingDependencies(listeners));
    for (String orderedListenerName : orderedListenerNames) {
      ServiceLocatorListener locatorListener = listeners.get(orderedListenerName);
      // Names in the ordered list that belong to missing dependees have no listener, hence the
      // null check.
      if (locatorListener != null) {
        locatorListener.onAfterInit();
      }
    }
  }

  private static Map getLocalBeansOfType(Class type) {
    return INSTANCE.getLocalBeansOfType(type);
  }

  private static Map getBeansOfType(Class type) {
    return INSTANCE.getBeansOfType(type);
  }

  private static void fireAfterInit() {
    Map<String, ServiceLocatorListener> listeners = getBeansOfType(ServiceLocatorListener.class);
    List<String> orderedListenerNames = sortServiceLocatorListeners(listeners, checkMissingDependencies(listeners));
    for (String orderedListenerName : orderedListenerNames) {
      ServiceLocatorListener locatorListener = listeners.get(orderedListenerName);
      if (locatorListener != null) {
        locatorListener.onAfterInit();
      }
    }
  }

  /**
   * Returns the missing dependee names, one entry per listener-dependee pair so a name can repeat,
   * or null when every dependee is itself a listener bean; the details are logged at debug level.
   * Example: if "a" and "b" both depend on "x" and no listener is named "x", the result is ["x",
   * "x"].
   */
  private static Collection<String> checkMissingDependencies(Map<String, ServiceLocatorListener> listeners) {
    Map<String, List<String>> missingDependencies = new HashMap<String, List<String>>();
    int missingDependenciesCount = 0;
    for (String listenerName : listeners.keySet()) {
      ServiceLocatorListener listener = listeners.get(listenerName);
      for (String dependeeName : listener.getDependeeNames()) {
        if (!listeners.containsKey(dependeeName)) {
          List<String> names = missingDependencies.get(listenerName);
          if (names == null) {
            names = new ArrayList<String>();
            missingDependencies.put(listenerName, names);
          }
          names.add(dependeeName);
          missingDependenciesCount++;
        }
      }
    }
    if (!missingDependencies.isEmpty()) {
      ArrayList<String> result = new ArrayList<String>(missingDependenciesCount);
      StringBuilder builder = new StringBuilder();
      for (String listenerName : missingDependencies.keySet()) {
        for (String dependeeName : missingDependencies.get(listenerName)) {
          builder.append("Bean ").append(listenerName);
          builder.append(" depends on bean ").append(dependeeName);
          builder.append(" that couldn't be found in configuration\n");
          result.add(dependeeName);
        }
      }
      if (log.isDebugEnabled()) {
        log.debug(builder.toString());
      }
      return result;
    }
    return null;
  }

  private static List<String> sortServiceLocatorListeners(Map<String, ServiceLocatorListener> listeners,
                                                          Collection<String> missing)
  {
    // Missing names go in first, so listeners that depend on them count as satisfied instead of
    // blocking the order.
    List<String> orderedListenerNames = missing == null ? new ArrayList<String>(listeners.size())
                                                        : new ArrayList<String>(missing);
    Map<String, ServiceLocatorListener> _listeners = new HashMap<String, ServiceLocatorListener>(listeners);
    // Each pass appends every remaining listener whose dependees are all already ordered, and the
    // loop ends once the list holds all listeners plus the missing names. Example: "a" depends on
    // "b", "b" on nothing and "c" on the missing "x"; the list starts as [x], "b" and "c" join in
    // the first pass, and "a" joins in that pass or the next depending on map order.
    while (listeners.size() + (missing == null ? 0 : missing.size()) > orderedListenerNames.size()) {
      int numberOfOrdered = 0;
      Iterator<Map.Entry<String, ServiceLocatorListener>> i = _listeners.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<String, ServiceLocatorListener> entry = i.next();
        if (orderedListenerNames.containsAll(entry.getValue().getDependeeNames())) {
          numberOfOrdered++;
          orderedListenerNames.add(entry.getKey());
          i.remove();
        }
      }
      if (numberOfOrdered == 0) {
        // No listeners ordered during last iteration => dependencies can't be satisfied:
        // cycle detected
        throw new IllegalStateException("ServiceLocatorListeners " + listeners.keySet() + " has cyclic dependencies");
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("ServiceLocatorListeners initialization order:");
      int i = 1;
      for (String s : orderedListenerNames) {
        log.debug("  " + i++ + " " + s + ((missing == null || !missing.contains(s)) ? "" : " (MISSING!)"));
      }
    }
    return orderedListenerNames;
  }
}
