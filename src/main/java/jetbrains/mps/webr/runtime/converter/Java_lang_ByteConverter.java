/*
 * Converts between text and the nullable Byte wrapper. Empty and null text both read as null, so
 * an absent value is accepted. Other text goes through Byte.parseByte and fails with
 * WrongFormatException labelled "Byte", e.g. for "abc" or "200". A null value is written as "null"
 * by the string concatenation.
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_ByteConverter extends FixedClassConverter {
  public Java_lang_ByteConverter() {
    super(Byte.class);
  }

  @Override
  public String toString(Object value) {
    return doToString((Byte) value);
  }

  private String doToString(final Byte value) {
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
      if (valueAsString == null) {
        return null;
      }
      return Byte.parseByte(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Byte", valueAsString);
    }
  }
}
