// Stand-in written for this program: escapes text for HTML and for string literals.
package jetbrains.mps.gtext.runtime;

public class BaseHtmlStringUtil {

  /** The entity of each char code that is escaped in HTML, null for chars written as they are. */
  private static final String[] _charsToEntities = new String[0x10000];

  static {
    _charsToEntities['&'] = "&amp;";
    _charsToEntities['<'] = "&lt;";
    _charsToEntities['>'] = "&gt;";
    _charsToEntities['"'] = "&quot;";
    _charsToEntities['\''] = "&#39;";
  }

  protected BaseHtmlStringUtil() {
  }

  /** The string form of o with the HTML special chars escaped; an empty string for null. */
  public static String html(Object o) {
    if (o == null) return "";
    String s = o.toString();
    StringBuilder sb = null;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      String entity = _charsToEntities[c];
      if (entity != null) {
        if (sb == null) {
          sb = new StringBuilder(s.length() + 16);
          sb.append(s, 0, i);
        }
        sb.append(entity);
      } else if (sb != null) {
        sb.append(c);
      }
    }
    return sb == null ? s : sb.toString();
  }

  /** The string escaped to stand inside a quoted JavaScript string literal; an empty string for null. */
  public static String stringLiteral(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
