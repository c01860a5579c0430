/*
 * Singleton factory that removes carriage returns from incoming text and passes the result to
 * HtmlAttributeMatcherMarkup or HtmlAttributeMatcherRemoveMarkup, so both processors see only '\n'
 * line breaks. Callers get the shared instance from getInstance and then ask it for one processor
 * per text.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public class HtmlAttributeMatcher implements WikiProcessor {
  private static boolean HELP_READY;
  private static HtmlAttributeMatcher INSTANCE;

  private HtmlAttributeMatcher() {
  }

  /**
   * Works in two passes. The first counts the characters other than '\r' so the array is sized
   * exactly, and the second copies them. For example, "a\r\nb" gives a count of 3 and returns
   * "a\nb". A null input returns null.
   */
  public String clean(String text) {
    if (text == null) {
      return null;
    }
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      count += text.charAt(i) == '\r' ? 0 : 1;
    }
    char[] chars = new char[count];
    count = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) != '\r') {
        chars[count++] = text.charAt(i);
      }
    }
    return new String(chars);
  }

  @Override
  public IWikiProcessor createProcessor(String realText) {
    HtmlAttributeMatcherMarkup result = HtmlAttributeMatcherMarkup.create(clean(realText));
    return result;
  }

  @Override
  public IWikiProcessor createRemoveMarkupProcessor(String realText) {
    HtmlAttributeMatcherRemoveMarkup result = HtmlAttributeMatcherRemoveMarkup.create(clean(realText));
    return result;
  }

  /**
   * Creates the instance lazily on the first call, and every later call returns the same object.
   */
  public static HtmlAttributeMatcher getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new HtmlAttributeMatcher();
    }

    return INSTANCE;
  }

  private static String concat(String... strings) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < strings.length; i++) {
      sb.append(strings[i]);
      if (i < strings.length - 1) {
        sb.append('\n');
      }
    }
    return sb.toString();
  }
}
