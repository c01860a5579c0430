/*
 * Conversion error for a missing value. Its message names the target type, its display text is
 * always "Value is required", and the display type name is the raw type name passed in.
 */
package jetbrains.mps.webr.runtime.converter;

public class NullConvertException extends ConvertException {
  public NullConvertException(String typeName) {
    super("Can't convert null to type " + typeName, "Value is required", null, typeName, "");
  }

  @Override
  public String getDisplayTypeName() {
    return getTypeName();
  }

  @Override
  public String getDisplayMessage() {
    return "Value is required";
  }
}
