/*
 * Implements the URI service by handing each resource path and classpath resource path straight to
 * the framework's UrlUtil helpers, adding no logic of its own.
 */
package jetbrains.mps.webr.runtime.uri;

import jetbrains.mps.webr.uri.runtime.IUriService;

import webr.framework.url.UrlUtil;

public class WebrUriService implements IUriService {
  @Override
  public String getClasspathResourceUri(String path) {
    return webr.framework.url.UrlUtil.getClasspathResourceUri(path);
  }

  @Override
  public String getResourceUri(String path) {
    return UrlUtil.getResourceUri(path);
  }
}
