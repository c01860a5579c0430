/*
 * Converts between text and primitive byte, passing byte.class to FixedClassConverter. Parsing
 * uses Byte.parseByte, so null text throws NullConvertException, while text outside -128..127
 * (e.g. "128") or non-numeric text throws WrongFormatException labelled "Byte". Writing unboxes
 * and concatenates, e.g. 5 gives "5".
 */
package jetbrains.mps.webr.runtime.converter;

public class ByteConverter extends FixedClassConverter {
  public ByteConverter() {
    super(byte.class);
  }


  @Override
  public String toString(Object value) {
    return doToString(((Byte) value).byteValue());
  }

  private String doToString(final byte value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    if (valueAsString == null) {
      throw new NullConvertException(typeName);
    }
    try {
      return Byte.parseByte(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Byte", valueAsString);
    }
  }
}
