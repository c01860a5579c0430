/*
 * Declares how resource paths and classpath resource paths become URIs.
 */
package jetbrains.mps.webr.uri.runtime;

public interface IUriService {
  String getResourceUri(String path);

  String getClasspathResourceUri(String classpathUri);
}
