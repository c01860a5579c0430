package jetbrains.mps.webr.runtime.url;

/**
 * The path of a request below the context and servlet path, split into its elements.
 */
public class RequestUri {
  private final String shortUri;
  private final String[] elements;

  public RequestUri(String contextAndServletPath, String shortUri) {
    this.shortUri = shortUri;
    String path = shortUri.startsWith("/") ? shortUri.substring(1) : shortUri;
    this.elements = path.isEmpty() ? new String[0] : path.split("/");
  }

  public String getShortUri() {
    return shortUri;
  }

  /**
   * The path element at that index, null past the last one.
   */
  public String getElement(int index) {
    return index < elements.length ? elements[index] : null;
  }
}
