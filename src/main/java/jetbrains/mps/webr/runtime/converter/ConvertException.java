package jetbrains.mps.webr.runtime.converter;

/**
 * A value that could not be converted: the message for the log, the message shown to the user, the
 * type asked for and the text given.
 */
public class ConvertException extends RuntimeException {
  private final String displayMessage;
  private final String typeName;
  private final String value;

  public ConvertException(String message, String displayMessage, Throwable cause, String typeName, String value) {
    super(message, cause);
    this.displayMessage = displayMessage;
    this.typeName = typeName;
    this.value = value;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getValue() {
    return value;
  }

  public String getDisplayTypeName() {
    return typeName;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }
}
