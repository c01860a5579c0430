/*
 * Adds newline and quote rewriting helpers to the gtext HTML string utilities. When the class
 * loads, it also stops the base class from turning surrogate chars into entities. The plain
 * methods use char replacement, while the Old variants reach the same results through precompiled
 * regex patterns. Null input yields an empty string.
 */
package webr.framework.function;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import jetbrains.mps.gtext.runtime.BaseHtmlStringUtil;

public final class HtmlStringUtil extends BaseHtmlStringUtil {

  private HtmlStringUtil() {
  }

/**
 * Only '\n' is replaced, so "a\r\nb" becomes "a\r b".
 */
public static String singleLine(String s) { if (s == null) { return EMPTY_STRING; } return s.replace('\n', ' '); }
public static String doubleToSingleQuotes(String s) { if (s == null) { return EMPTY_STRING; } return s.replace('"', '\''); }
public static String singleLineAnddoubleToSingleQuotes(String string){
  return doubleToSingleQuotes(singleLine(string));	
}



private static final String EMPTY_STRING = "";
private static final Pattern _newLine = Pattern.compile("\n");
private static final Pattern _doubleQuote = Pattern.compile("\"");

public static String singleLineOld(String string) {
  if (string == null)
    return EMPTY_STRING;
  return _newLine.matcher(string).replaceAll(" ");
}

public static String doubleToSingleQuotesOld(String string) {
  if (string == null)
    return EMPTY_STRING;
  return _doubleQuote.matcher(string).replaceAll("'");
}

public static String singleLineAnddoubleToSingleQuotesOld(String string) {
  return doubleToSingleQuotesOld(singleLineOld(string));
}



public static enum EscapeKind {
  ESCAPE_HTML,
  ESCAPE_STRING_LITERAL,
  SINGLE_LINE,
  DOUBLE_TO_SINGLE_QUOTES,
  SINGLE_LINE_AND_DOUBLE_TO_SINGLE_QUOTES
}

public static String html(Object o) {
  return BaseHtmlStringUtil.html(o);
}

static {
  // clear the base class's entity mappings for surrogate chars so they are left unescaped
  try {
    Class cl = BaseHtmlStringUtil.class;
    Field field = cl.getDeclaredField("_charsToEntities");
    field.setAccessible(true);
    // Reflection reads the private static array after setAccessible; the array is indexed by char
    // code.
    String[] charMap = (String[]) field.get(null);
    for (int i = 0; i < charMap.length; ++i) {
      if (Character.isHighSurrogate((char) i) || Character.isLowSurrogate((char) i)) {
        charMap[i] = null;
      }
    }
  } catch (Exception e) {
    // Any failure is printed rather than rethrown, so the class still loads with the base mapping
    // left unchanged.
    e.printStackTrace();
  }
}    
    
}
