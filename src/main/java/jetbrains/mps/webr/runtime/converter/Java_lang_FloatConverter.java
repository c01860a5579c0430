/*
 * Converts between text and the nullable Float wrapper. Empty and null text read as null; other
 * text goes through Float.parseFloat, so "1.5" gives 1.5f and "x" throws WrongFormatException
 * labelled "Float". A null value is written as "null".
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_FloatConverter extends FixedClassConverter {
  public Java_lang_FloatConverter() {
    super(Float.class);
  }

  @Override
  public String toString(Object value) {
    return doToString((Float) value);
  }

  private String doToString(final Float value) {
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
      return Float.parseFloat(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Float", valueAsString);
    }
  }
}
