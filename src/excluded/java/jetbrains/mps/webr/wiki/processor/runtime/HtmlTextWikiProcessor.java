/*
 * Singleton factory for HtmlTextWikiProcessorMarkup and HtmlTextWikiProcessorRemoveMarkup. Each
 * processor is built over the text after every carriage return has been removed, so line ends
 * reach the processors as '\n' only.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public class HtmlTextWikiProcessor implements WikiProcessor {
  private static boolean HELP_READY;
  private static HtmlTextWikiProcessor INSTANCE;

  private HtmlTextWikiProcessor() {
  }

  /**
   * Counts the characters other than '\r' first so the array can be allocated at its final length,
   * then fills it in a second pass. For example, "\r\r" counts 0 and yields "". A null input stays
   * null.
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
    HtmlTextWikiProcessorMarkup result = HtmlTextWikiProcessorMarkup.create(clean(realText));
    return result;
  }

  @Override
  public IWikiProcessor createRemoveMarkupProcessor(String realText) {
    HtmlTextWikiProcessorRemoveMarkup result = HtmlTextWikiProcessorRemoveMarkup.create(clean(realText));
    return result;
  }

  /**
   * The instance is created on the first call only and then reused by every caller.
   */
  public static HtmlTextWikiProcessor getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new HtmlTextWikiProcessor();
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
