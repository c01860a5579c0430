/*
 * Runs REST requests through an embedded Jersey WebComponent built from Spring-injected beans. The
 * provider, resource and exception-mapper setters gather objects into one ordered set of
 * singletons, and the filter setters store their lists. afterPropertiesSet then builds the
 * component through init, unless an empty resource list disabled the handler, so every setter has
 * to run before it. handle rebuilds the base and request URIs from the current servlet request
 * held by BaseApplication, with the base fixed at the context path plus /rest/, and passes both to
 * Jersey.
 */
package jetbrains.mps.webr.rpc.rest.provider.misc;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.ext.ExceptionMapper;

import jetbrains.jetpass.hub2hub.EmptyServletContext;
import jetbrains.mps.internal.collections.runtime.IMapping;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IterableUtils;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.webr.rpc.rest.provider.exception.ExceptionMapperContainer;
import jetbrains.mps.webr.rpc.rest.runtime.Provider;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.mps.webr.runtime.requestProcessor.RestHandler;
import jetbrains.mps.webr.runtime.url.RequestUri;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ContainerException;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.WebComponent;
import org.glassfish.jersey.servlet.WebConfig;
import org.glassfish.jersey.uri.UriComponent;
import org.springframework.beans.factory.InitializingBean;

import webr.framework.controller.BaseApplication;

public class DefaultRestRequestHandler implements RestHandler, InitializingBean {

  protected static Log log = LogFactory.getLog(DefaultRestRequestHandler.class);

  /**
   * Stays null while disabled; handle checks disabled first so it is not used then.
   */
  private WebComponent webComponent;
  private boolean disabled = false;
  /**
   * A LinkedHashSet keeps registration order and drops an object added twice, such as one bean
   * passed both as provider and as resource.
   */
  private Set<Object> singletons = SetSequence.fromSet(new LinkedHashSet<Object>(1));
  private List<ContainerRequestFilter> myRequestFilters;
  private List<ContainerResponseFilter> myResponseFilters;

  /**
   * Registers each collected singleton, Jackson JSON support and every request and response filter
   * on one ResourceConfig, turns off WADL generation, and wraps it in a WebComponent whose
   * configuration comes from RestWebConfig.
   */
  protected WebComponent init() throws ServletException {
    ResourceConfig rc = new ResourceConfig();
    for (final Object singleton : SetSequence.fromSet(singletons)) {
      rc.register(singleton);

    }
    rc.register(JacksonFeature.class);
    HashMap<String, Object> properties = new HashMap<String, Object>();
    // With this property Jersey generates no WADL description of the resources.
    properties.put(ServerProperties.WADL_FEATURE_DISABLE, true);
    rc.addProperties(properties);


    if (log.isInfoEnabled()) {
      log.info("REST request filters:\n" + IterableUtils.join(ListSequence.fromList(getRequestFilters()).select(new ISelector<ContainerRequestFilter, String>() {
        public String select(ContainerRequestFilter it) {
          return it.getClass().getName();
        }
      }), "\n"));
    }

    for (ContainerRequestFilter requestFilter : ListSequence.fromList(getRequestFilters())) {
      rc.register(requestFilter);
    }
    if (log.isInfoEnabled()) {
      log.info("REST response filters:\n" + IterableUtils.join(ListSequence.fromList(getResponseFilters()).select(new ISelector<ContainerResponseFilter, String>() {
        public String select(ContainerResponseFilter it) {
          return it.getClass().getName();
        }
      }), "\n"));
    }
    for (ContainerResponseFilter responseFilter : ListSequence.fromList(getResponseFilters())) {
      rc.register(responseFilter);
    }

    return new WebComponent(
      new RestWebConfig(),
      rc);
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    // Without resources no Jersey component is built, and handle answers every request with -1.
    if (disabled) {
      webComponent = null;
    } else {
      webComponent = init();
    }
  }

  public void setProviders(List<Provider> providers) {
    if (log.isInfoEnabled()) {
      log.info("REST providers:\n" + IterableUtils.join(ListSequence.fromList(providers).select(new ISelector<Provider, String>() {
        public String select(Provider it) {
          return it.getClass().getName();
        }
      }), "\n"));
    }
    SetSequence.fromSet(singletons).addSequence(ListSequence.fromList(providers));

  }

  public void setResources(List<Resource> resources) {
    // An empty list disables the handler; nothing in this class clears disabled again, so a later
    // non-empty call still leaves it disabled.
    if (ListSequence.fromList(resources).isEmpty()) {
      disabled = true;
    } else {
      if (log.isInfoEnabled()) {
        log.info("REST resources:\n" + IterableUtils.join(ListSequence.fromList(resources).select(new ISelector<Resource, String>() {
          public String select(Resource it) {
            return it.getClass().getName();
          }
        }), "\n"));
      }
      SetSequence.fromSet(singletons).addSequence(ListSequence.fromList(resources));
    }

  }

  public void setExceptionMapperContainer(ExceptionMapperContainer container) {
    // Only the mapper instances are registered below; the map keys are used here just for the log
    // line.
    Map<Class, ExceptionMapper> mappers = container.getMappers();
    if (log.isInfoEnabled()) {
      log.info("REST exception mappers:\n" + IterableUtils.join(MapSequence.fromMap(mappers).select(new ISelector<IMapping<Class, ExceptionMapper>, String>() {
        public String select(IMapping<Class, ExceptionMapper> it) {
          return it.key().getSimpleName() + " -> " + it.value().getClass().getName();
        }
      }), "\n"));
    }
    SetSequence.fromSet(singletons).addSequence(Sequence.fromIterable(MapSequence.fromMap(mappers).values()));
  }

  /**
   * Returns the int that Jersey's service result holds, or -1 when disabled. ClientErrorException
   * passes through unchanged; any other exception is logged and wrapped in a RuntimeException.
   */
  public int handle(RequestUri request) {
    if (disabled) {
      if (log.isWarnEnabled()) {
        log.warn("REST disabled. No resources found. All requests are skipped.");
      }
      return -1;
    }
    try {

      final HttpServletRequest servletRequest = BaseApplication.getRequest();
      final HttpServletResponse servletResponse = BaseApplication.getResponse();

      URI baseUri = null;
      URI requestUri = null;
      // baseUri
      final StringBuffer requestURL = servletRequest.getRequestURL();
      String requestOrigURI = servletRequest.getRequestURI();
      // Both the URL and the raw URI get a trailing slash, so a request for /app/rest/users is
      // handled as /app/rest/users/.
      if (!servletRequest.getRequestURI().endsWith("/")) {
        requestURL.append('/');
        requestOrigURI += '/';
      }
      UriBuilder baseUriBuilder = UriBuilder.fromUri(requestURL.toString());
      // With context path /app the base becomes /app/rest/, and Jersey matches the request path
      // relative to it.
      String basePath = BaseApplication.getFullContextPath() + "/rest/";
      final String percentEncodedBasePath = UriComponent.encode(basePath, UriComponent.Type.PATH);
      // Percent-encoding has to leave the base path unchanged; a context path containing a space
      // would encode to %20 and is rejected.
      if (!basePath.equals(percentEncodedBasePath)) {
        throw new ContainerException("The servlet context path and/or the servlet path contain characters that are percent encoded");
      }
      // The URL supplies scheme, host and port; the path is replaced here and again for the
      // request URI below.
      baseUri = baseUriBuilder.replacePath(percentEncodedBasePath).build();

      // requestURI

      StringBuilder queryBuilder = new StringBuilder();
      // The query is rebuilt from decoded servlet parameters, which for form posts also include
      // body fields. Names and values are re-encoded as UTF-8, so name "a b" with value "x&y"
      // becomes a+b=x%26y, with & between pairs.
      Enumeration<String> encodedParamNames = servletRequest.getParameterNames();
      boolean first = true;
      while (encodedParamNames.hasMoreElements()) {
        String paramName = encodedParamNames.nextElement();

        String[] paramValues = servletRequest.getParameterValues(paramName);
        if (paramValues != null) {
          for (String value : paramValues) {
            if (first) {
              first = false;
            } else {
              queryBuilder.append('&');
            }
            queryBuilder.append(URLEncoder.encode(paramName, StandardCharsets.UTF_8.toString())).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8.toString()));
          }
        }
      }
      String orgQuery = queryBuilder.toString();

      // An invalid path or query makes UriBuilder throw IllegalArgumentException; it becomes a 400
      // Bad Request, which the outer catch rethrows as is.
      try {
        requestUri = baseUriBuilder.replacePath(requestOrigURI).replaceQuery(orgQuery).build();
      } catch (IllegalArgumentException iae) {
        throw new BadRequestException(iae.getMessage(), iae);
      }


      return webComponent.service(baseUri, requestUri, servletRequest, servletResponse).get();
    } catch (Exception e) {
      // Client errors keep their status instead of being wrapped as a server failure.
      if (e instanceof ClientErrorException) {
        throw (ClientErrorException) e;
      }

      if (log.isErrorEnabled()) {
        log.error("Error while rest request processing", e);
      }

      throw new RuntimeException(e);
    }

  }

  private List<ContainerRequestFilter> getRequestFilters() {
    return myRequestFilters;
  }

  public void setRequestFilters(List<ContainerRequestFilter> value) {
    myRequestFilters = value;
  }

  private List<ContainerResponseFilter> getResponseFilters() {
    return myResponseFilters;
  }

  public void setResponseFilters(List<ContainerResponseFilter> value) {
    myResponseFilters = value;
  }

  private static void copyCommonsLogLevelToJavaLoggerLevel(String name) {
    Logger logger = Logger.getLogger(name);

    if (logger != null) {
      Log commonsLog = LogFactory.getLog(name);

      if (commonsLog.isTraceEnabled()) {
        logger.setLevel(Level.ALL);
      } else if (commonsLog.isDebugEnabled()) {
        logger.setLevel(Level.FINER);
      } else if (commonsLog.isInfoEnabled()) {
        logger.setLevel(Level.INFO);
      } else if (commonsLog.isWarnEnabled()) {
        logger.setLevel(Level.WARNING);
      } else if (commonsLog.isErrorEnabled()) {
        logger.setLevel(Level.SEVERE);
      } else if (commonsLog.isFatalEnabled()) {
        logger.setLevel(Level.SEVERE);
      } else {
        logger.setLevel(Level.OFF);
      }
    }
  }

  /**
   * Presents the handler to Jersey as a servlet configuration. Its name and init parameters come
   * from BaseApplication's ServletContext, or from an EmptyServletContext when there is none, and
   * it has no filter config.
   */
  private class RestWebConfig implements WebConfig {
    private ServletConfig config;

    private RestWebConfig() {
      this.config = new RestServletConfig();
    }

    public WebConfig.ConfigType getConfigType() {
      return WebConfig.ConfigType.ServletConfig;
    }

    public String getName() {
      return this.getServletContext().getServletContextName();
    }

    public String getInitParameter(String param) {
      return this.getServletContext().getInitParameter(param);
    }

    public Enumeration getInitParameterNames() {
      return this.getServletContext().getInitParameterNames();
    }


    public ServletContext getServletContext() {
      ServletContext result = BaseApplication.getServletContext();
      if (result == null) {
        return new EmptyServletContext();
      }
      return result;
    }

    public FilterConfig getFilterConfig() {
      return null;
    }

    public ServletConfig getServletConfig() {
      return this.config;
    }
  }

  /**
   * A fixed servlet name with no init parameters; its servlet context comes straight from
   * BaseApplication, without the EmptyServletContext fallback used by RestWebConfig.
   */
  public class RestServletConfig implements ServletConfig {
    public String getServletName() {
      return "oldRestServlet";
    }

    public ServletContext getServletContext() {
      return BaseApplication.getServletContext();
    }

    public String getInitParameter(String string) {
      return null;
    }

    public Enumeration<String> getInitParameterNames() {
      return Collections.emptyEnumeration();
    }
  }
}
