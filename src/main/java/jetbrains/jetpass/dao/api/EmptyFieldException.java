/*
 * Reports a required field left empty: FieldException builds a message such as "Field User::login
 * is required", and a private helper records type and field as named parameters.
 */
package jetbrains.jetpass.dao.api;

import java.util.HashMap;
import java.util.Map;

public class EmptyFieldException extends FieldException{

  private static final String SHORT_MESSAGE = "is required";


  /**
   * @param type name of the item
   * @param field name of the empty field
   */
  public EmptyFieldException(String type, String field) {
    super(SHORT_MESSAGE, type, field);
    setParameters(type, field);
  }

  public EmptyFieldException(String type, String field, Throwable cause) {
    super(SHORT_MESSAGE, type, field, cause);
    setParameters(type, field);
  }

  /**
   * Shared by both constructors; a null type or field is put into the HashMap as is.
   */
  private void setParameters(String type, String field) {
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("type", type);
    parameters.put("field", field);
    setParameters(parameters);
  }
}
