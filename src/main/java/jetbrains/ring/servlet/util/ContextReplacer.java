package jetbrains.ring.servlet.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moves the links of a page under a context path. The links to move stand between the comments
 * {@code <!-- tag -->} and {@code <!-- endtag -->}; a match of the pattern keeps its groups 2 and 4
 * and gets the context path between them.
 */
public final class ContextReplacer {
  /**
   * A root-relative href or src value: group 2 is the attribute up to the quote, group 3 an
   * optional dot, group 4 the path from its first slash.
   */
  public static final Pattern LINK_BEGIN_PATTERN = Pattern.compile("((\\s(?:href|src)=[\"'])(\\.?)(/(?!/)[^\"']*))");

  private ContextReplacer() {
  }

  public static String replace(String content, String tag, Pattern pattern, String contextPath) {
    String startTag = "<!-- " + tag + " -->";
    String endTag = "<!-- end" + tag + " -->";
    StringBuilder result = new StringBuilder(content.length() + 64);
    int idx = 0;
    int start = content.indexOf(startTag);
    while (start >= 0) {
      int end = content.indexOf(endTag, start);
      if (end < 0) {
        throw new IllegalStateException("No " + endTag + " after index " + start);
      }
      result.append(content, idx, start);
      result.append(replaceLinks(content.substring(start + startTag.length(), end), pattern, contextPath));
      idx = end + endTag.length();
      start = content.indexOf(startTag, idx);
    }
    result.append(content, idx, content.length());
    return result.toString();
  }

  private static String replaceLinks(String content, Pattern pattern, String contextPath) {
    Matcher m = pattern.matcher(content);
    StringBuffer buffer = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(buffer, Matcher.quoteReplacement(m.group(2) + contextPath + m.group(4)));
    }
    m.appendTail(buffer);
    return buffer.toString();
  }
}
