package jetbrains.mps.webr.runtime.converter;

/**
 * Text that is not a value of the type: displayTypeName is the type's name shown to the user.
 */
public class WrongFormatException extends ConvertException {
  private final String displayTypeName;

  public WrongFormatException(String typeName, String displayTypeName, String value) {
    super("Can't convert '" + value + "' to type " + typeName, "Wrong " + displayTypeName + " format: " + value, null, typeName, value);
    this.displayTypeName = displayTypeName;
  }

  @Override
  public String getDisplayTypeName() {
    return displayTypeName;
  }
}
