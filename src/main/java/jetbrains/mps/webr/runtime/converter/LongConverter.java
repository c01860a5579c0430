/*
 * Converts between text and primitive long, with null text reading as 0L instead of throwing.
 * Empty or unparsable text, e.g. "" or "1e3", throws WrongFormatException labelled "Long". Writing
 * unboxes and concatenates, e.g. 7L gives "7".
 */
package jetbrains.mps.webr.runtime.converter;

public class LongConverter extends FixedClassConverter {
  public LongConverter() {
    super(long.class);
  }


  @Override
  public String toString(Object value) {
    return doToString(((Long) value).longValue());
  }


  private String doToString(final long value) {
    String result = "" + value;
    return result;
  }

  @Override
  public Object fromString(String typeName, String valueAsString) {
    try {
      return valueAsString == null ? 0L : Long.parseLong(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Long", valueAsString);
    }
  }
}
