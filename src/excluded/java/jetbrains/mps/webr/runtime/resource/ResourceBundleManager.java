/*
 * Keeps process-wide bundles and per-request bundle ids through one eagerly created singleton.
 * Each request thread collects the resources it adds into one ResourceBundleId per MIME type, held
 * in a thread-local map that is dropped at the start and end of every request. Bundles built from
 * those ids live in two shared maps, keyed by id and by path, both guarded by the idToBundle lock.
 * getResourceBundle(id) creates a bundle on first use and indexes it under its path, so it can
 * later be found by path.
 */
package jetbrains.mps.webr.runtime.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.mps.webr.TikaHolder;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;
import jetbrains.mps.webr.runtime.requestProcessor.MimeType;

import webr.framework.controller.BaseApplication;
import webr.framework.controller.ServletListenerAdapter;
import webr.framework.textBuilder.TBuilderContext;

@SuppressWarnings("UnusedDeclaration")
public class ResourceBundleManager {
  /**
   * Built at class load. Its constructor registers the request listener with BaseApplication, so
   * the thread-local cleanup is active from then on.
   */
  private static ResourceBundleManager instance = new ResourceBundleManager();

  private Map<ResourceBundleId, ResourceBundle> idToBundle = new HashMap<ResourceBundleId, ResourceBundle>();
  private Map<String, ResourceBundle> pathToBundle = new HashMap<String, ResourceBundle>();

  /**
   * Maps each MIME type to the id being filled for that type, on the current thread only.
   */
  private ThreadLocal<Map<String, ResourceBundleId>> resourceBundleId = new ThreadLocal<Map<String, ResourceBundleId>>();

  private ResourceBundleManager() {
    final ServletListenerAdapter listener = new ServletListenerAdapter() {
      @Override
      public void startRequestProcessing(HttpServletRequest request, HttpServletResponse response, GenericServlet servlet) {
        // Clearing at the start as well keeps a pooled thread from reusing ids left over from an
        // earlier request.
        resourceBundleId.remove();
      }

      @Override
      public void finishRequestProcessing() {
        resourceBundleId.remove();
      }
    };
    BaseApplication.addListener(listener);
  }

  public void clear(){
    // Every access to both maps locks idToBundle; clear empties both maps in place inside that lock,
    // so the lock object never changes.
    synchronized (idToBundle) {
      idToBundle.clear();
      pathToBundle.clear();
    }
  }

  public ResourceBundleId insertResourceBundle(String mimeType, TBuilderContext builderContext) {
    return createResourceBundleId(mimeType, builderContext);
  }

  public void addJavascriptResource(UrlGetter getter, TBuilderContext builderContext) {
    addResource(getter, builderContext, MimeType.TEXT_JAVASCRIPT.getPresentation());
  }

  public void addCSSResource(UrlGetter getter, TBuilderContext builderContext) {
    addResource(getter, builderContext, MimeType.TEXT_CSS.getPresentation());
  }

  public void addResource(UrlGetter resourcePath, TBuilderContext builderContext) {
    // Without an explicit type, the MIME type is detected by Tika from the resource path.
    addResource(resourcePath, builderContext, TikaHolder.tika.detect(resourcePath.getResourcePath()));
  }

  /**
   * Get-or-create: the first resource of a MIME type in a request creates the id, and later ones
   * join it.
   */
  private void addResource(UrlGetter resourcePath, TBuilderContext builderContext, String mimeType) {
    ResourceBundleId rb = getResourceBundleId(mimeType);
    if (rb == null) {
      rb = insertResourceBundle(mimeType, builderContext);
    }
    rb.add(resourcePath);
  }

  /**
   * Creates and indexes a missing bundle under the lock. An existing one is refreshed only when
   * needUpdate allows, and its path entry is re-keyed if update reports a change.
   */
  ResourceBundle getResourceBundle(ResourceBundleId id) {
    synchronized (idToBundle) {
      ResourceBundle r = idToBundle.get(id);
      if (r == null) {
        r = new ResourceBundle(id);
        idToBundle.put(id, r);
        pathToBundle.put(r.getPath(), r);
      } else if (needUpdate()) {
        String oldPath = r.getPath();
        if (r.update()) {
          pathToBundle.remove(oldPath);
          pathToBundle.put(r.getPath(), r);
        }
      }
      return r;
    }
  }

  private boolean needUpdate() {
    // existing bundles are never refreshed
    return false;
  }

  public ResourceBundle getResourceBundle(String path) {
    synchronized (idToBundle) {
      return pathToBundle.get(path);
    }
  }

  /**
   * Indexes by path only; idToBundle is left untouched.
   */
  public void putResourceBundle(ResourceBundle r) {
    synchronized (idToBundle) {
      pathToBundle.put(r.getPath(), r);
    }
  }

  public ResourceBundleId getJavascriptBundle() {
    return getResourceBundleId(MimeType.TEXT_JAVASCRIPT.getPresentation());
  }

  public ResourceBundleId getCSSBundle() {
    return getResourceBundleId(MimeType.TEXT_CSS.getPresentation());
  }

  public void flushLink(String mimeType) {
    ResourceBundleId rb = getResourceBundleId(mimeType);
    if (rb != null) {
      rb.flushLink();
    }
  }

  /**
   * Returns null when the thread has no ids yet, or none for this MIME type.
   */
  public ResourceBundleId getResourceBundleId(String mimeType) {
    Map<String, ResourceBundleId> ids = resourceBundleId.get();
    if (ids == null) {
      return null;
    }
    return ids.get(mimeType);
  }

  private ResourceBundleId createResourceBundleId(String mimeType, TBuilderContext builderContext) {
    Map<String, ResourceBundleId> ids = resourceBundleId.get();
    if (ids == null) {
      ids = new HashMap<String, ResourceBundleId>();
      resourceBundleId.set(ids);
    }
    ResourceBundleId r = ids.get(mimeType);
    if (r == null) {
      // Ids are always created with Locale.US.
      r = new ResourceBundleId(mimeType, Locale.US, builderContext);
      ids.put(mimeType, r);
    }
    return r;
  }

  void removeThreadLocalResourceBundleId(ResourceBundleId id) {
    Map<String, ResourceBundleId> ids = resourceBundleId.get();
    if (ids != null) {
      // Removes by the id's MIME type, not by identity, and drops the whole thread-local map once
      // it is empty.
      ids.remove(id.getMimeType());
      if (ids.isEmpty()) {
        resourceBundleId.remove();
      }
    }
  }


  public static ResourceBundleManager getInstance() {
    return instance;
  }
}
