/*
 * Holds one exported field as a JAXB "field" element: a name attribute plus repeated "value" child
 * elements, all strings. The generic constructor turns each item into a string with `toString`,
 * mapping null items to "". The entity constructor resolves the custom field's prototype name and
 * its presentations for the issue, then delegates to the generic constructor. The no-argument
 * constructor lets JAXB instantiate the class.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.youtrack.rest.OldImportUtil;

@XmlRootElement(name = "field")
public class FieldBean {
  @XmlAttribute
  private String name;

  /**
   * Each list entry is written as its own "value" element, in list order.
   */
  @XmlElements(@XmlElement(name = "value"))
  private List<String> value;

  public FieldBean() {
  }

  /**
   * Values are copied into a new `ArrayList` in iteration order, so later changes to the source
   * sequence do not affect the bean.
   */
  public <T> FieldBean(String name, Iterable<T> value) {
    this.name = name;
    this.value = ListSequence.fromListWithValues(new ArrayList<String>(), Sequence.fromIterable(value).select(new ISelector<T, String>() {
      public String select(T it) {
        return (it == null ? "" : it.toString());
      }
    }));
  }

  /**
   * The bean name comes from the field's linked prototype rather than from the project field
   * itself.
   */
  public FieldBean(Entity field, Entity issue) {
    this(((XdCustomFieldPrototype) (Object) XdCustomFieldPrototype.Companion.wrap(AssociationSemantics.getToOne(field, "prototype"))).getName(), OldImportUtil.getFieldPresentations(field, issue));
  }

  public String getName() {
    return name;
  }

  public List<String> getValues() {
    return value;
  }
}
