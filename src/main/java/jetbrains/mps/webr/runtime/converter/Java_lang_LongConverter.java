/*
 * Converts between text and the nullable Long wrapper. Empty and null text read as null and never
 * raise an error. Other text goes through Long.parseLong, so "42" gives 42L and "4.2" throws
 * WrongFormatException labelled "Long". A null value is written as "null".
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_LongConverter extends FixedClassConverter {
  public Java_lang_LongConverter() {
    super(Long.class);
  }

  @Override
  public String toString(Object value) {
    return doToString((Long) value);
  }

  private String doToString(final Long value) {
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
    if (valueAsString == null) {
      throw new NullConvertException(typeName);
    }
    try {
      return Long.parseLong(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Long", valueAsString);
    }
  }
}
