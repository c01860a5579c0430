package webr.framework.url;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import javax.servlet.http.HttpServletRequest;
import jetbrains.mps.webr.runtime.constants.UrlConstants;
import jetbrains.mps.webr.runtime.uri.QueryParameter;
import webr.framework.controller.BaseApplication;

/**
 * Addresses inside the web application: actions, templates, resources and the REST paths, under the
 * context path of the request being processed.
 */
public final class UrlUtil {
  private UrlUtil() {
  }

  /**
   * The address of the web application as the current request reached it, e.g.
   * "http://localhost:8080/tracker"; known only inside a request.
   */
  public static String getGlobalBaseUrl() {
    HttpServletRequest request = BaseApplication.getRequest();
    if (request == null) {
      throw new IllegalStateException("The base URL is known only while a request is processed");
    }
    String url = request.getRequestURL().toString();
    return url.substring(0, url.length() - request.getRequestURI().length()) + request.getContextPath();
  }

  public static String getRootURI() {
    return contextPath() + "/";
  }

  public static String getActionUrl(String action) {
    return contextPath() + "/" + action;
  }

  public static String getResourceUri(String path) {
    return contextPath() + "/" + UrlConstants.RESOURCES + (path.startsWith("/") ? path : "/" + path);
  }

  public static String getClasspathResourceUri(String path) {
    return getClasspathResourceUri(path, false);
  }

  /**
   * absolute: the address with scheme and host, for pages read outside the application (mail).
   */
  public static String getClasspathResourceUri(String path, boolean absolute) {
    String uri = "/" + UrlConstants.CLASSPATH + (path.startsWith("/") ? path : "/" + path);
    return (absolute ? getGlobalBaseUrl() : contextPath()) + uri;
  }

  public static String getHtmlTemplateUri(String template, String pathParameter, QueryParameter... parameters) {
    Url url = new Url(contextPath()).addPathElements(template);
    // The parameter named pathParameter is a path element after the template, the others go to the query.
    for (QueryParameter parameter : parameters) {
      if (parameter.getName().equals(pathParameter)) {
        url.addPathElements(parameter.getValue());
      } else {
        url.addQueryParameters(parameter);
      }
    }
    return url.toString();
  }

  /**
   * The address of a resource of the REST API, e.g. getRestPathUri("admin", "user") for
   * ".../rest/admin/user".
   */
  public static Url getRestPathUri(String... pathElements) {
    return new Url(getGlobalBaseUrl()).addPathElements(UrlConstants.REST).addPathElements(pathElements);
  }

  public static String decode(String text, String encoding) {
    try {
      return URLDecoder.decode(text, encoding);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private static String contextPath() {
    HttpServletRequest request = BaseApplication.getRequest();
    return request == null ? "" : BaseApplication.getFullContextPath(request);
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, StandardCharsets.UTF_8.name()).replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * An address that grows by path elements (encoded) and query parameters.
   */
  public static class Url {
    private final StringBuilder path;
    private final StringBuilder query = new StringBuilder();

    public Url(String base) {
      this.path = new StringBuilder(base);
    }

    public Url addPathElements(String... elements) {
      for (String element : elements) {
        if (path.length() == 0 || path.charAt(path.length() - 1) != '/') {
          path.append('/');
        }
        path.append(encode(element));
      }
      return this;
    }

    public Url addQueryParameters(QueryParameter... parameters) {
      for (QueryParameter parameter : parameters) {
        query.append(query.length() == 0 ? '?' : '&').append(encode(parameter.getName())).append('=').append(encode(parameter.getValue()));
      }
      return this;
    }

    public URI toURI() {
      try {
        return new URI(toString());
      } catch (URISyntaxException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public String toString() {
      return path.toString() + query;
    }
  }
}
