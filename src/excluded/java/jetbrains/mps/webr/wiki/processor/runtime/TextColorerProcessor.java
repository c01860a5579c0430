/*
 * Provides the same factory arrangement for the TextColorerProcessor classes: text is cleaned of
 * carriage returns, then handed to the markup or remove-markup create method, and the factory
 * itself is a lazily created shared instance.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public class TextColorerProcessor implements WikiProcessor {
  /**
   * Empty input stays empty, and input with no '\r' comes back with the same characters in a
   * freshly built array.
   */
  public String clean(String arg) {
    if (arg == null) return null;
    int s = 0;
    for (int i = 0; i < arg.length(); i++) {
      s += arg.charAt(i) == '\r' ? 0 : 1;
    }
    char ar[] = new char[s];
    s = 0;
    for (int i = 0; i < arg.length(); i++) {
      if (arg.charAt(i) != '\r') {
        ar[s++] = arg.charAt(i);
      }

    }
    return new String(ar);
  }


  private static boolean HELP_READY = false;

  private TextColorerProcessor() {
  }

  /**
   * The processor is built on the cleaned text, so the markup processor receives no '\r'
   * characters.
   */
  public IWikiProcessor createProcessor(String s) {
    TextColorerProcessorMarkup result = jetbrains.mps.webr.wiki.processor.runtime.TextColorerProcessorMarkup.create(clean(s));
    return result;
  }

  public IWikiProcessor createRemoveMarkupProcessor(String s) {
    TextColorerProcessorRemoveMarkup result = jetbrains.mps.webr.wiki.processor.runtime.TextColorerProcessorRemoveMarkup.create(clean(s));
    return result;
  }

  public static TextColorerProcessor getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new TextColorerProcessor();
    }
    return INSTANCE;
  }

  private static TextColorerProcessor INSTANCE;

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
