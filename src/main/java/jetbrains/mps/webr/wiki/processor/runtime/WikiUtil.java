/*
 * Provides helpers that write wiki output into a builder held from construction: a collapsible cut
 * section made of details and summary elements, and a line break chosen by browser. It also holds
 * sample code snippets as string constants.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import jetbrains.mps.gtext.runtime.BaseHtmlStringUtil;
import jetbrains.mps.gtext.runtime.TBaseBuilderContext;
import jetbrains.mps.webr.runtime.util.UserAgentUtil;
import jetbrains.mps.webr.runtime.util.UserBrowser;

public class WikiUtil {
  private static String[] cutMarkup = new String[]{"<span class=\"wiki-plus", "\"></span><span class=\"wiki-cut-title\">", "</span><span class=\"wiki-hellip\">&hellip;</span><div class=\"wiki-hidden\">", "</div>"};

  // Help code snippets
  public static final String codeHelpSample1 = "{code lang=hs}\n" +
      "-- Point-free style\n" +
      "fib :: Integer -> Integer\n" +
      "fib = (fibs !!)\n" +
      "       where fibs = 0 : scanl (+) 1 fibs\n \n" +
      "-- Explicit\n" +
      "fib :: Integer -> Integer\n" +
      "fib n = fibs !! n\n" +
      "        where fibs = 0 : scanl (+) 1 fibs\n" +
      "{code}\n\n" +
      "```css\n" +
      ".wikicode {\n" +
      "  background-color: #f9f9f9;\n" +
      "  border: 1px dashed  #2f6fab;\n" +
      "  color: black;\n" +
      "  line-height: 140%;\n" +
      "  padding: 5px 10px;\n" +
      "  overflow-x: auto;\n" +
      "}\n" +
      "```\n\n" +
      "```\ninput.translate(string.maketrans(\"ATGC\", \"TACG\"))[::-1]\n```";
  /**
   * This sample is a single-line code block whose header carries lang and title options separated
   * by '|', closed right after the body's final brace.
   */
  public static final String codeHelpSample2 = "{code:lang=scala|title=Code}object HelloWorld {\n" +
      "  def main(args: Array[String]) {\n" +
      "    println(\"Hello, world!\")\n" +
      "  }\n" +
      "}{code}";

  public static final String PLAIN_TEXT = "text";

  private TBaseBuilderContext builderContext;

  public WikiUtil(TBaseBuilderContext builderContext) {
    this.builderContext = builderContext;
  }

  /**
   * The head is appended as given. The body goes through a clone of the processor unless it has a
   * million characters or more, in which case it is only HTML-escaped and wiki processing is
   * skipped.
   */
  public void appendCutMarkup(String head, String body, IWikiProcessor processor) {
    {builderContext.append("<div><details class=\"wiki-details\"><summary class=\"wiki-cut-title\">");
    }
    {builderContext.append(head);
    }
    {builderContext.append("</summary>");
    }
    if (body.length() < 1000000) {
      processor.clone(body).processSafe(builderContext);
    } else {
      {builderContext.append(BaseHtmlStringUtil.html(body));
      }
    }
    {builderContext.append("</details></div>");
    }
  }

  /**
   * Returns "\r\n" when UserAgentUtil reports Internet Explorer and "<br/>" for every other
   * browser.
   */
  public static String newLine() {
    return UserAgentUtil.getUserBrowser() == UserBrowser.INTERNET_EXPLORER ? "\r\n" : "<br/>";
  }
}
