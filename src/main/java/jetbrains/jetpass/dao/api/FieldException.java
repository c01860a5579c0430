/*
 * Base for field-level validation errors: the short message passed in doubles as the error code,
 * severity is set to INFO, and the item type and field are kept for the getters.
 */
package jetbrains.jetpass.dao.api;

public class FieldException extends DataAccessException{

  private String field;
  private String type;


  public FieldException(String code, String type, String field) {
    super(buildMessage(code, type, field));
    setCode(code);
    setSeverity(Severity.INFO);
    this.field = field;
    this.type = type;
  }

  public FieldException(String code, String type, String field, Throwable cause) {
    super(buildMessage(code,type, field), cause);
    setCode(code);
    setSeverity(Severity.INFO);
    this.field = field;
    this.type = type;
  }

  public String getField() {
    return field;
  }

  public String getType() {
    return type;
  }

  /**
   * For short message "is required", type "User" and field "login" this gives "Field User::login
   * is required"; a null or empty type drops the "User::" prefix.
   */
  private static String buildMessage(String shortMessage, String type, String field) {
    return "Field " + (type != null && type.length() > 0 ? type + "::" : "") + field + " " + shortMessage;
  }

}
