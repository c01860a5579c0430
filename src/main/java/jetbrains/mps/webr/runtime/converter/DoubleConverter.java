/*
 * Converts between text and primitive double, passing double.class to FixedClassConverter. Null
 * text throws NullConvertException and unparsable text throws WrongFormatException labelled
 * "Double". Exponent forms parse, e.g. "1e3" gives 1000.0, which toString writes back as "1000.0".
 */
package jetbrains.mps.webr.runtime.converter;

public class DoubleConverter extends FixedClassConverter {
  public DoubleConverter() {
    super(double.class);
  }

  @Override
  public String toString(Object value) {
    return doToString(((Double) value).doubleValue());
  }

  private String doToString(final double value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    if (valueAsString == null) {
      throw new NullConvertException(typeName);
    }
    try {
      return Double.parseDouble(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Double", valueAsString);
    }
  }
}
