/*
 * Converts between text and primitive int. Unlike the byte and short converters, null text reads
 * as 0 instead of throwing. Empty or unparsable text, e.g. "" or "2147483648", throws
 * WrongFormatException labelled "Int".
 */
package jetbrains.mps.webr.runtime.converter;

public class IntConverter extends FixedClassConverter {
  public IntConverter() {
    super(int.class);
  }


  @Override
  public String toString(Object value) {
    return doToString(((Integer) value).intValue());
  }

  private String doToString(final int value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    try {
      return valueAsString == null ? 0 : Integer.parseInt(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Int", valueAsString);
    }
  }
}
