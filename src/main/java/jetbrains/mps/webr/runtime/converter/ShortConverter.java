/*
 * Converts between text and primitive short, passing short.class to FixedClassConverter. Null text
 * throws NullConvertException. Text outside -32768..32767, e.g. "40000", or non-numeric text
 * throws WrongFormatException labelled "Short".
 */
package jetbrains.mps.webr.runtime.converter;

public class ShortConverter extends FixedClassConverter {
  public ShortConverter() {
    super(short.class);
  }


  @Override
  public String toString(Object value) {
    return doToString(((Short) value).shortValue());
  }

  private String doToString(final short value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    if (valueAsString == null) {
      throw new NullConvertException(typeName);
    }
    try {
      return Short.parseShort(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Short", valueAsString);
    }
  }
}
