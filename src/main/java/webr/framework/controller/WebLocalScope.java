package webr.framework.controller;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.apache.log4j.MDC;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * Spring scope "local": one BeanContainer per web application (servlet context). The container of
 * the current thread is the one set with setLocalBeanContainer, else the one of the servlet context
 * in BaseApplication, else the one of the servlet context put in the MDC under
 * MDC_SERVLET_CONTEXT_KEY.
 */
public class WebLocalScope implements Scope {
  public static final String MDC_SERVLET_CONTEXT_KEY = "servletContext";

  public static final Map<ServletContext, BeanContainer> CONTAINER_HOLDER = new ConcurrentHashMap<ServletContext, BeanContainer>();

  public static final ThreadLocal<BeanContainer> LOCAL_CONTAINER = new ThreadLocal<BeanContainer>();

  public static void setLocalBeanContainer(BeanContainer container) {
    LOCAL_CONTAINER.set(container);
  }

  public static void removeLocalBeanContainer() {
    LOCAL_CONTAINER.remove();
  }

  private static ServletContext getCurrentServletContext() {
    ServletContext context = BaseApplication.getServletContext();
    if (context == null) {
      Object mdcContext = MDC.get(MDC_SERVLET_CONTEXT_KEY);
      if (mdcContext instanceof ServletContext) {
        context = (ServletContext) mdcContext;
      }
    }
    return context;
  }

  /**
   * The container of the current thread if there is one already, else null.
   */
  public static BeanContainer getContainerDontCreate() {
    BeanContainer container = LOCAL_CONTAINER.get();
    if (container != null) {
      return container;
    }
    ServletContext context = getCurrentServletContext();
    return context == null ? null : CONTAINER_HOLDER.get(context);
  }

  /**
   * The container of the current thread, created for its servlet context if need be; null when the
   * thread works for no servlet context.
   */
  public static BeanContainer getNullableContainer() {
    BeanContainer container = LOCAL_CONTAINER.get();
    if (container != null) {
      return container;
    }
    final ServletContext context = getCurrentServletContext();
    if (context == null) {
      return null;
    }
    return CONTAINER_HOLDER.computeIfAbsent(context, BeanContainer::new);
  }

  public static BeanContainer getContainer() {
    BeanContainer container = getNullableContainer();
    if (container == null) {
      throw new IllegalStateException("No local scope: the current thread works for no web application");
    }
    return container;
  }

  public static boolean isEmpty() {
    return CONTAINER_HOLDER.isEmpty();
  }

  /**
   * Closes the container of the current thread.
   */
  public static void close(ConfigurableListableBeanFactory beanFactory) {
    BeanContainer container = getContainerDontCreate();
    if (container != null) {
      CONTAINER_HOLDER.remove(container.getContext());
      container.close();
    }
  }

  public static void closeAll(ConfigurableListableBeanFactory beanFactory) {
    for (ServletContext context : new ArrayList<ServletContext>(CONTAINER_HOLDER.keySet())) {
      BeanContainer container = CONTAINER_HOLDER.remove(context);
      if (container != null) {
        container.close();
      }
    }
  }

  public Object get(String name, ObjectFactory<?> objectFactory) {
    BeanContainer container = getContainer();
    synchronized (container) {
      Object bean = container.getBean(name);
      if (bean == null) {
        bean = objectFactory.getObject();
        container.putBean(name, bean);
      }
      return bean;
    }
  }

  public Object remove(String name) {
    BeanContainer container = getContainerDontCreate();
    return container == null ? null : container.removeBean(name);
  }

  public void registerDestructionCallback(String name, Runnable callback) {
    getContainer().registerDestructionCallback(name, callback);
  }

  public Object resolveContextualObject(String key) {
    return null;
  }

  public String getConversationId() {
    BeanContainer container = getContainerDontCreate();
    return container == null || container.getContext() == null ? null : container.getContext().getInitParameter("domain");
  }
}
