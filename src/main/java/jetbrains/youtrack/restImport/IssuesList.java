/*
 * Wraps issue entities for XML output under an issues root, with one issue element for each
 * entity. The entity constructor maps every entity to an ImportedIssue through evalIssue and puts
 * the results into a new ArrayList.
 */
package jetbrains.youtrack.restImport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;

@XmlRootElement(name = "issues")
@XmlType(name = "IssuesList")
public class IssuesList {
  @XmlElement(name = "issue")
  private List<ImportedIssue> issue;

  /**
   * Leaves the issue list null; JAXB uses this constructor before it fills fields while
   * unmarshalling.
   */
  public IssuesList() {
  }

  public IssuesList(Iterable<Entity> issues) {
    this.issue = ListSequence.fromListWithValues(new ArrayList<ImportedIssue>(), evalIssue(issues));
  }

  public List<ImportedIssue> getIssue() {
    return issue;
  }

  /**
   * The selector builds one ImportedIssue per entity, in the order the entities are iterated.
   */
  private Iterable<ImportedIssue> evalIssue(Iterable<Entity> issues) {
    return Sequence.fromIterable(issues).select(new ISelector<Entity, ImportedIssue>() {
      public ImportedIssue select(Entity it) {
        return new ImportedIssue(it);
      }
    });
  }
}
