/*
 * Converts between text and the nullable Integer wrapper. Empty and null text read as null; other
 * text goes through Integer.parseInt, and failures such as "12.5" throw WrongFormatException
 * labelled "Int", not "Integer". A null value is written as "null".
 */
package jetbrains.mps.webr.runtime.converter;

public class Java_lang_IntegerConverter extends FixedClassConverter {
  public Java_lang_IntegerConverter() {
    super(Integer.class);
  }


  @Override
  public String toString(Object value) {
    return doToString((Integer) value);
  }

  private String doToString(final Integer value) {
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
      return Integer.parseInt(valueAsString);
    } catch (NumberFormatException e) {
      throw new WrongFormatException(typeName, "Int", valueAsString);
    }
  }
}
