/*
 * Uniqueness violation on a field; FieldException turns type and field into a message such as
 * "Field User::email must be unique" and sets INFO severity.
 */
package jetbrains.jetpass.dao.api;

public class NotUniqueFieldException extends FieldException{
  private static final String SHORT_MESSAGE = "must be unique";

  public NotUniqueFieldException(String type, String field) {
    super(SHORT_MESSAGE, type, field);
  }

  public NotUniqueFieldException(String type, String field, Throwable cause) {
    super(SHORT_MESSAGE, type, field, cause);
  }
}
