/*
 * Holds fixed URL path segment names as string constants; the private constructor prevents anyone
 * from creating an instance.
 */
package jetbrains.mps.webr.runtime.constants;

public final class UrlConstants {
  public static final String PERSISTENT_FILE = "_persistent";
  public static final String RESOURCE_BUNDLE = "_resourceBundle";
  public static final String EVENTS = "_events";
  public static final String RESOURCES = "_resources";
  public static final String CLASSPATH = "_classpath";
  public static final String REST = "rest";

  private UrlConstants() {
  }
}
