/*
 * Singleton factory that removes '\r' from text before building a HtmlTextCallerProcessorMarkup or
 * HtmlTextCallerProcessorRemoveMarkup over it. Only the markup processor gets its wrapWithDiv flag
 * turned on.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public class HtmlTextCallerProcessor implements WikiProcessor {
  private static boolean HELP_READY;
  private static HtmlTextCallerProcessor INSTANCE;

  private HtmlTextCallerProcessor() {
  }

  /**
   * Copies every character except '\r', after a counting pass that sizes the array exactly. For
   * example, "x\r\n\r\ny" has 4 kept characters and becomes "x\n\ny". A null input returns null.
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
    HtmlTextCallerProcessorMarkup result = HtmlTextCallerProcessorMarkup.create(clean(realText));

    // Only this markup processor is flagged for div wrapping, and the remove-markup processor
    // below is returned just as created.
    result.setWrapWithDiv(true);
    return result;
  }

  @Override
  public IWikiProcessor createRemoveMarkupProcessor(String realText) {
    HtmlTextCallerProcessorRemoveMarkup result = HtmlTextCallerProcessorRemoveMarkup.create(clean(realText));
    return result;
  }

  /**
   * Builds the shared instance on first use and returns the same one after that.
   */
  public static HtmlTextCallerProcessor getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new HtmlTextCallerProcessor();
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
