/*
 * Converts between text and primitive float, passing float.class to FixedClassConverter. Null text
 * throws NullConvertException and unparsable text throws WrongFormatException labelled "Float".
 * Values beyond float range don't fail: "3.4e39" parses to Infinity.
 */
package jetbrains.mps.webr.runtime.converter;

public class FloatConverter extends FixedClassConverter {
  public FloatConverter() {
    super(float.class);
  }

  @Override
  public String toString(Object value) {
    return doToString(((Float) value).floatValue());
  }

  private String doToString(final float value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    if (valueAsString == null) {
      throw new NullConvertException(typeName);
    }
    try {
      return Float.parseFloat(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Float", valueAsString);
    }
  }
}
