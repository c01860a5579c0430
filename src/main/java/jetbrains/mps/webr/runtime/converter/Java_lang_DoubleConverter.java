/*
 * Converts between text and the nullable Double wrapper. Empty and null text read as null;
 * anything else goes through Double.parseDouble, so "2.5" gives 2.5 and "x" throws
 * WrongFormatException labelled "Double". A null value is written as "null".
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_DoubleConverter extends FixedClassConverter {
  public Java_lang_DoubleConverter() {
    super(Double.class);
  }

  @Override
  public String toString(Object value) {
    return doToString((Double) value);
  }

  private String doToString(final Double value) {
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
      return Double.parseDouble(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Double", valueAsString);
    }
  }
}
