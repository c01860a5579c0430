/*
 * One import error as XML: fieldName and value become attributes, and the text is a fixed English
 * message chosen by type. Only BAD_FORMAT uses format, so format "Long" gives "Long is expected".
 */
package jetbrains.youtrack.restImport;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlType(name = "error")
public class ErrorMessage {
  /**
   * Error kinds; each selects one message in getMessage.
   */
  public enum Type {
    BAD_FORMAT,
    NOT_UNIQUE,
    UNKNOWN_VALUE,
    UNKNOWN_FIELD,
    REQUIRED_FIELD
  }
  /**
   * The type and format fields have no XML annotation; they only shape the message text.
   */
  private Type type;

  public ErrorMessage() {
  }

  public ErrorMessage(Type type, String fieldName, String value, String format) {
    this.type = type;
    this.fieldName = fieldName;
    this.value = value;
    this.format = format;
  }

  @XmlAttribute
  private String fieldName;

  @XmlAttribute
  private String value;

  private String format;

  /**
   * The message is computed on each call from type, not stored.
   */
  @XmlValue
  public String getMessage() {
    switch (type) {
      case BAD_FORMAT:
        return format + " is expected";
      case NOT_UNIQUE:
        return "Value is not unique";
      case UNKNOWN_VALUE:
        return "Value is unknown";
      case UNKNOWN_FIELD:
        return "Field is unknown";
      case REQUIRED_FIELD:
        return "Field is required";
      default:
        return null;
    }
  }
}
