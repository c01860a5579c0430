/*
 * Converts between text and the nullable Short wrapper. Empty and null text read as null; other
 * text goes through Short.parseShort, so "32767" parses while "32768" throws WrongFormatException
 * labelled "Short". A null value is written as "null".
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_ShortConverter extends FixedClassConverter {
  public Java_lang_ShortConverter() {
    super(Short.class);
  }

  @Override
  public String toString(Object value) {
    return doToString((Short) value);
  }

  private String doToString(final Short value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    if ("".equals(valueAsString)) {
      valueAsString = null;
    }
    if (valueAsString == null) {
      return null;
    }
    try {
      return Short.parseShort(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Short", valueAsString);
    }
  }
}
