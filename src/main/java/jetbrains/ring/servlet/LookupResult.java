/*
 * Outcomes of a static file lookup, each able to write a GET response. Error sends a bare status.
 * FileResource streams a file with Last-Modified and If-Modified-Since support. IndexResource
 * serves the index page, built once from its URL with links moved under the context path. The four
 * Error constants are shared instances for common statuses, and setCacheControl is shared by the
 * two content results.
 */
package jetbrains.ring.servlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.ring.servlet.util.ContextReplacer;

/**
 * What a static servlet found for a request path: an error status, a file, or the application's
 * index page. Each result writes its own response.
 */
public abstract class LookupResult {
  public static final LookupResult FORBIDDEN = new Error(HttpServletResponse.SC_FORBIDDEN);
  public static final LookupResult NOT_FOUND = new Error(HttpServletResponse.SC_NOT_FOUND);
  public static final LookupResult BAD_REQUEST = new Error(HttpServletResponse.SC_BAD_REQUEST);
  public static final LookupResult INTERNAL_SERVER_ERROR = new Error(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

  public abstract void respondGet(HttpServletRequest req, HttpServletResponse resp) throws IOException;

  /**
   * The value is taken as seconds and prefixed with "max-age=": "3600" gives Cache-Control:
   * max-age=3600. A null or empty value leaves the header unset.
   */
  protected static void setCacheControl(HttpServletResponse resp, String cacheControl) {
    if (cacheControl != null && !cacheControl.isEmpty()) {
      resp.setHeader("Cache-Control", "max-age=" + cacheControl);
    }
  }

  public static class Error extends LookupResult {
    private final int statusCode;

    public Error(int statusCode) {
      this.statusCode = statusCode;
    }

    public int getStatusCode() {
      return statusCode;
    }

    @Override
    public void respondGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      // No message is passed, so the container writes its default error page for the status.
      resp.sendError(statusCode);
    }
  }

  /**
   * A regular file of the web application; the cache control value is a max-age in seconds.
   */
  public static class FileResource extends LookupResult {
    private final URL url;
    private final File file;
    private final String mimeType;
    private final String cacheControl;

    public FileResource(URL url, File file, String mimeType, String cacheControl) {
      this.url = url;
      this.file = file;
      this.mimeType = mimeType;
      this.cacheControl = cacheControl;
    }

    @Override
    public void respondGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      long lastModified = file.lastModified();
      // getDateHeader returns -1 when the header is absent, so the not-modified check below is
      // skipped and the file is sent.
      long ifModifiedSince = req.getDateHeader("If-Modified-Since");
      // HTTP dates have a one-second resolution
      if (ifModifiedSince >= 0 && lastModified / 1000 <= ifModifiedSince / 1000) {
        // Example: a file modified at 10500 ms and a header of 10000 ms give 10 <= 10, so the
        // answer is 304 with no body; comparing milliseconds would resend the file.
        resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
        return;
      }
      if (mimeType != null) {
        resp.setContentType(mimeType);
      }
      resp.setDateHeader("Last-Modified", lastModified);
      setCacheControl(resp, cacheControl);
      // The length is set before streaming and is taken from the File, while the bytes are read
      // from the URL.
      resp.setContentLengthLong(file.length());
      // The bytes are copied in 8 KB blocks; only the input stream is closed here, and the output
      // stream is left to the container.
      try (InputStream in = url.openStream()) {
        OutputStream out = resp.getOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
      }
    }
  }

  /**
   * The index page of the application. Inside the blocks marked with the context tag its links
   * are moved under the context path the page is served at.
   */
  public static class IndexResource extends LookupResult {
    private final URL url;
    private final long lastModified;
    /**
     * Regex source, compiled on each build of the content; null means
     * ContextReplacer.LINK_BEGIN_PATTERN is used.
     */
    private final String replacePattern;
    private final String contextTag;
    private final String contextPath;
    /**
     * Set after construction; IndexFileHolder sets it right after creating each resource.
     */
    private String cacheControl;
    /**
     * Null until the first getContent call; volatile so that a page built by one thread is seen by
     * the others.
     */
    private volatile byte[] content;

    public IndexResource(URL url, long lastModified, String replacePattern, String contextTag, String contextPath) {
      this.url = url;
      this.lastModified = lastModified;
      this.replacePattern = replacePattern;
      this.contextTag = contextTag;
      this.contextPath = contextPath;
    }

    public String getCacheControl() {
      return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
      this.cacheControl = cacheControl;
    }

    public long getLastModified() {
      return lastModified;
    }

    /**
     * Read from the URL on first use.
     */
    public byte[] getContent() throws IOException {
      // The field is read once into a local, so the null check and the return see the same array.
      byte[] result = content;
      if (result == null) {
        // A null URL is never cached, so every call throws; this happens when StaticServlet found
        // no welcome page.
        if (url == null) {
          throw new IOException("Index page is not defined");
        }
        String page;
        try (InputStream in = url.openStream()) {
          page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Links are rewritten only when both the tag and the context path are present; otherwise
        // the page is served unchanged.
        if (contextTag != null && contextPath != null) {
          Pattern pattern = replacePattern != null ? Pattern.compile(replacePattern) : ContextReplacer.LINK_BEGIN_PATTERN;
          page = ContextReplacer.replace(page, contextTag, pattern, contextPath);
        }
        // The subclass hook runs after link rewriting, and its text is cached as UTF-8 bytes. Two
        // threads that arrive here together each build the page and store their own copy.
        result = posprocessIndexPageContent(page).getBytes(StandardCharsets.UTF_8);
        content = result;
      }
      return result;
    }

    protected String posprocessIndexPageContent(String indexPageContent) {
      return indexPageContent;
    }

    @Override
    public void respondGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      byte[] bytes = getContent();
      resp.setContentType("text/html;charset=UTF-8");
      // Zero means the time is unknown (IndexFileHolder uses 0 then), so the Last-Modified header
      // is left out.
      if (lastModified > 0) {
        resp.setDateHeader("Last-Modified", lastModified);
      }
      setCacheControl(resp, cacheControl);
      // The length is the number of UTF-8 bytes, not characters.
      resp.setContentLength(bytes.length);
      resp.getOutputStream().write(bytes);
    }
  }
}
