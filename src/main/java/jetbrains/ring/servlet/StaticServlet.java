/*
 * Base servlet for static files. Subclasses implement lookupNoCache, and doGet sends each GET
 * through lookup, which checks a per-path cache first. Only FileResource results are cached, so
 * errors and index pages are looked up again on every request, and a null result is answered with
 * 404. init resolves the welcomePage init parameter to a URL in the servlet context and passes it,
 * with the other init parameters, to createIndexFileHolder, which subclasses can override.
 */
package jetbrains.ring.servlet;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.ring.servlet.util.IndexFileHolder;
import jetbrains.ring.servlet.util.ServletUtil;

/**
 * Serves the files of the web application. Init parameters: welcomePage (the index page, a path
 * in the servlet context), replacePattern, contextTag and cacheControl (see IndexFileHolder).
 * Found files are looked up once per path; everything else is looked up on every request.
 */
public abstract class StaticServlet extends HttpServlet {
  /**
   * Keyed by the path from ServletUtil.getPath; entries are never removed.
   */
  private final ConcurrentMap<String, LookupResult> fileCache = new ConcurrentHashMap<>();

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    String welcomePage = config.getInitParameter("welcomePage");
    URL welcomePageURL = null;
    if (welcomePage != null) {
      try {
        // getResource returns null when nothing is at the path, and the holder then gets a null
        // URL.
        welcomePageURL = config.getServletContext().getResource(welcomePage);
      } catch (MalformedURLException e) {
        throw new ServletException("Invalid welcome page: " + welcomePage, e);
      }
    }
    createIndexFileHolder(welcomePageURL, config.getInitParameter("replacePattern"),
        config.getInitParameter("contextTag"), config.getInitParameter("cacheControl"));
  }

  protected IndexFileHolder createIndexFileHolder(URL welcomePage, String replacePattern, String contextTag, String cacheControl) {
    return new IndexFileHolder(welcomePage, replacePattern, contextTag, cacheControl);
  }

  protected abstract LookupResult lookupNoCache(HttpServletRequest req);

  protected LookupResult lookup(HttpServletRequest req) {
    // The key is the servlet path plus path info, so the query string does not split cache
    // entries.
    String path = ServletUtil.getPath(req);
    LookupResult cached = fileCache.get(path);
    if (cached != null) {
      return cached;
    }
    LookupResult result = lookupNoCache(req);
    if (result instanceof LookupResult.FileResource) {
      // When two threads race, putIfAbsent keeps the first entry, and each thread still returns
      // its own result for this request.
      fileCache.putIfAbsent(path, result);
    }
    return result;
  }

  protected String getMimeType(String path) {
    // Uses the container's extension mapping, which may return null for an unknown extension;
    // FileResource then sets no content type.
    return getServletContext().getMimeType(path);
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    LookupResult result = lookup(req);
    if (result == null) {
      LookupResult.NOT_FOUND.respondGet(req, resp);
    } else {
      result.respondGet(req, resp);
    }
  }
}
