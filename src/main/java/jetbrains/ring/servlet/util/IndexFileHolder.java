/*
 * Creates and keeps one IndexResource per request context path, so each context gets its own link
 * rewriting and its own cached page bytes. The welcome page's modification time is read once, at
 * construction, and passed to every resource it creates, and each new resource gets the holder's
 * cacheControl before it is shared.
 */
package jetbrains.ring.servlet.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpServletRequest;

import jetbrains.ring.servlet.LookupResult;

/**
 * Holds the index page of the application, one copy per context path it is served at.
 */
public class IndexFileHolder {
  private final URL welcomePage;
  private final String replacePattern;
  private final String contextTag;
  private final String cacheControl;
  private final long lastModified;
  private final ConcurrentMap<String, LookupResult.IndexResource> resources = new ConcurrentHashMap<>();

  public IndexFileHolder(URL welcomePage, String replacePattern, String contextTag, String cacheControl) {
    this.welcomePage = welcomePage;
    this.replacePattern = replacePattern;
    this.contextTag = contextTag;
    this.cacheControl = cacheControl;
    this.lastModified = lastModifiedOf(welcomePage);
  }

  /**
   * Returns 0 for a missing URL or when the connection cannot be opened.
   * URLConnection.getLastModified also gives 0 when the time is unknown, and IndexResource then
   * omits Last-Modified.
   */
  private static long lastModifiedOf(URL url) {
    if (url == null) {
      return 0;
    }
    try {
      URLConnection connection = url.openConnection();
      return connection.getLastModified();
    } catch (IOException e) {
      return 0;
    }
  }

  public long getLastModified() {
    return lastModified;
  }

  /**
   * Override point for returning an IndexResource subclass, for example one that overrides
   * posprocessIndexPageContent.
   */
  protected LookupResult.IndexResource createIndexResource(URL url, long lastModified, String replacePattern, String contextTag, String contextPath) {
    return new LookupResult.IndexResource(url, lastModified, replacePattern, contextTag, contextPath);
  }

  public LookupResult.IndexResource getIndexResource(HttpServletRequest request) {
    String contextPath = request.getContextPath();
    LookupResult.IndexResource resource = resources.get(contextPath);
    if (resource == null) {
      LookupResult.IndexResource created = createIndexResource(welcomePage, lastModified, replacePattern, contextTag, contextPath);
      created.setCacheControl(cacheControl);
      // If another thread stored a resource first, putIfAbsent returns it and the one made here is
      // dropped unused, so all callers for a context path share one instance.
      resource = resources.putIfAbsent(contextPath, created);
      if (resource == null) {
        resource = created;
      }
    }
    return resource;
  }
}
