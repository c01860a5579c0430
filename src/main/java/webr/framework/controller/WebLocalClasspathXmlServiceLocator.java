/*
 * Resolves Spring beans through a "local" scope layered on top of the inherited global context.
 * The constructor registers the "local" scope on the bean factory through a post-processor.
 * getBean then looks in the current local container first, then in the globalBeans cache, and asks
 * the factory only after both miss. Closing a local scope also closes the whole locator when it
 * was the last one, unless a system property turns that off.
 */
package webr.framework.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jetbrains.springframework.configuration.runtime.MyClassPathXmlApplicationContextCreator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.Scope;

public class WebLocalClasspathXmlServiceLocator extends WebClasspathXmlServiceLocator {
  private static final Log log = LogFactory.getLog(WebLocalClasspathXmlServiceLocator.class);			
	private static final Scope LOCAL = new WebLocalScope();    
	public static final String DO_NOT_CLOSE_GLOBAL_ON_LAST_LOCAL_CLOSE_OPTION = "jetbrains.mps.webr.doNotCloseGlobalScopeOnLastLocalScopeClose";
	/**
	 * Read once at class load. Boolean.getBoolean is true only when the system property holds
	 * "true", ignoring case, so an absent property or any other value keeps the cascade on.
	 */
	private static final boolean DO_NOT_CLOSE_GLOBAL_ON_LAST_LOCAL_CLOSE = Boolean.getBoolean(DO_NOT_CLOSE_GLOBAL_ON_LAST_LOCAL_CLOSE_OPTION);
	/**
	 * Caches beans resolved from the factory outside any local container, so repeated lookups skip
	 * the factory.
	 */
	protected final ConcurrentMap<String, Object> globalBeans = new ConcurrentHashMap<String, Object>();
  
  public WebLocalClasspathXmlServiceLocator(String[] configs) {
    this(configs, WEB_CONTEXT_CREATOR);
  }

	public WebLocalClasspathXmlServiceLocator(String[] configs, boolean registerShutdownHooks) {
		this(configs, registerShutdownHooks, WEB_CONTEXT_CREATOR);
	}
  
  public WebLocalClasspathXmlServiceLocator(String[] configs, MyClassPathXmlApplicationContextCreator creator) {
    this(configs, true, creator);
  }

	public WebLocalClasspathXmlServiceLocator(String[] configs, boolean registerShutdownHooks, MyClassPathXmlApplicationContextCreator creator) {
		super(configs, registerShutdownHooks, creator);
		registerPostProcessor(new BeanFactoryPostProcessor() {
			public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
				// Beans declared with scope "local" in the XML configs are then served by the
				// single shared WebLocalScope instance.
				beanFactory.registerScope("local", LOCAL);
			}
		});
		ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	}  
	
	@Override
	public Object getBean(String id) {
		checkClosed(id);

    // May be null, in which case the lookup goes straight to the cache and then the factory.
    BeanContainer container = WebLocalScope.getNullableContainer();
    Object result = null;
    if(container != null) {
			result = container.getBean(id);  
    }
		if(result == null) {
			result = globalBeans.get(id);
			if(result == null) {
				result = getBeanFactory().getBean(id);
				// Caches the factory result only when no local container holds it after the call,
				// so beans held by the local container are not shared through globalBeans.
				// putIfAbsent keeps any entry another caller stored first.
				if(container == null || container.getBean(id) == null) {
          globalBeans.putIfAbsent(id, result);
				}
			}
		}
		return result;
  }

	@Override
	public Map getBeansOfType(Class type) {
		checkClosed(type.toString());
		return BeanFactoryUtils.beansOfTypeIncludingAncestors(getBeanFactory(), type, false, true);
	}
	
	@Override
	public Map getLocalBeansOfType(Class type) {
		checkClosed(type.toString());
		// Passing true includes prototype and custom-scoped beans. Removing every name that the
		// singletons-only lookup returns leaves only the non-singleton beans.
		Map result = BeanFactoryUtils.beansOfTypeIncludingAncestors(getBeanFactory(), type, true, true);
		Map exclude = getBeansOfType(type);
		for (Object key : exclude.keySet()) {
			result.remove(key);
		}
		return result;
	}

	public synchronized void close() {
		// Local scopes are closed before the inherited close, so their beans are released before
		// the global context.
		WebLocalScope.closeAll(getBeanFactory());
    if(log.isInfoEnabled()) {
      log.info("Closing global web appplication's scope.");
    }
		super.close();
	}

  public void closeLocal() {
    if(!isClosed()) {
      if(log.isInfoEnabled()) {
        log.info("Closing local web appplication's scope.");
      }
      WebLocalScope.close(getBeanFactory());
      // When the closed scope was the last one, the global scope goes too. The isClosed check
      // above keeps a closed locator from being closed again through this path.
      if(WebLocalScope.isEmpty() && !DO_NOT_CLOSE_GLOBAL_ON_LAST_LOCAL_CLOSE) {
        close();
      }
    }
  }

}
