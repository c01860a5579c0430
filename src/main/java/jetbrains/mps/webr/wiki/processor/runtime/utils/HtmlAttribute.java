package jetbrains.mps.webr.wiki.processor.runtime.utils;

/**
 * An attribute of an HTML tag: key and value.
 */
public class HtmlAttribute {
  private final String key;
  private final String value;

  public HtmlAttribute(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
