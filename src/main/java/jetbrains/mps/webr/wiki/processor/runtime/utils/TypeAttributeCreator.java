/*
 * Builds the type attribute, turning any value containing submit or reset into button and passing
 * other values through unchanged.
 */
package jetbrains.mps.webr.wiki.processor.runtime.utils;

public class TypeAttributeCreator implements AttributeCreator {
  private static final String ACCEPTABLE_ATTRIBUTE_KEY = "type";
  private static final String BUTTON = "button";

  @Override
  public HtmlAttribute create(String attributeValue, TagTitle tag) {
    // A substring check, so a value like resetter also becomes button; the tag argument does not
    // affect the result.
    if (attributeValue.contains("submit") || attributeValue.contains("reset")) {
      return new HtmlAttribute(ACCEPTABLE_ATTRIBUTE_KEY, BUTTON);
    }
    return new HtmlAttribute(ACCEPTABLE_ATTRIBUTE_KEY, attributeValue);
  }

  @Override
  public String acceptableAttributeKey() {
    return ACCEPTABLE_ATTRIBUTE_KEY;
  }
}
