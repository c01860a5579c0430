/*
 * Records the import outcome for one item: its id and the errors found while parsing it, written
 * as XML attributes and error elements. Each public error method builds an ErrorMessage of one
 * type with the fields that type needs and passes it to add.
 */
package jetbrains.youtrack.restImport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import jetbrains.mps.internal.collections.runtime.ListSequence;

public class ItemReport {
  @XmlAttribute
  private boolean imported = true;
  @XmlAttribute(name = "id")
  private String itemId;
  @XmlElements(value = {@XmlElement(name = "error")})
  private List<ErrorMessage> errors;

  public ItemReport() {
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  private void add(ErrorMessage error) {
    // The list is created on the first error, so a report without errors keeps errors null and
    // writes no error elements.
    if (this.errors == null) {
      this.errors = ListSequence.fromList(new ArrayList<ErrorMessage>());
      this.imported = false;
    }
    ListSequence.fromList(this.errors).addElement(error);
  }

  public boolean isEmpty() {
    return ListSequence.fromList(errors).isEmpty();
  }

  public void badFormat(String fieldName, String valueS, String format) {
    ErrorMessage error = new ErrorMessage(ErrorMessage.Type.BAD_FORMAT, fieldName, valueS, format);
    add(error);
  }

  public void notUnique(String fieldName, String valueS) {
    ErrorMessage error = new ErrorMessage(ErrorMessage.Type.NOT_UNIQUE, fieldName, valueS, null);
    add(error);
  }

  public void unknownValue(String fieldName, String valueS) {
    ErrorMessage error = new ErrorMessage(ErrorMessage.Type.UNKNOWN_VALUE, fieldName, valueS, null);
    add(error);
  }

  public void unknownField(String fieldName) {
    ErrorMessage error = new ErrorMessage(ErrorMessage.Type.UNKNOWN_FIELD, fieldName, null, null);
    add(error);
  }

  public void requireField(String fieldName) {
    ErrorMessage error = new ErrorMessage(ErrorMessage.Type.REQUIRED_FIELD, fieldName, null, null);
    add(error);
  }
}
