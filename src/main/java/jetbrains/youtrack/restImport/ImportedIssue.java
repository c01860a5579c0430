/*
 * Describes an existing issue entity for XML output as an "issue" element holding its fields and
 * comments. The entity constructor fills both lists once: fields come from ExportUtil.getFields,
 * and each entity in the issue's "comments" association is wrapped in a CommentBean.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;

@XmlRootElement(name = "issue")
@XmlType(name = "ImportedIssue")
public class ImportedIssue {
  @XmlElement(name = "field")
  private List<FieldBean> field;
  @XmlElement(name = "comment")
  private List<CommentBean> comment;

  /**
   * No-argument constructor, as JAXB needs one to create instances; both lists stay null.
   */
  public ImportedIssue() {
  }

  /**
   * Both lists are computed eagerly here, so later changes to the entity are not reflected.
   */
  public ImportedIssue(Entity issue) {
    this.field = ListSequence.fromListWithValues(new ArrayList<FieldBean>(), evalField(issue));
    this.comment = ListSequence.fromListWithValues(new ArrayList<CommentBean>(), evalComment(issue));
  }

  public List<FieldBean> getField() {
    return this.field;
  }

  public List<CommentBean> getComment() {
    return this.comment;
  }

  private List<FieldBean> evalField(Entity issue) {
    return ListSequence.fromListWithValues(new ArrayList<FieldBean>(), ExportUtil.getFields(issue));
  }

  private List<CommentBean> evalComment(Entity issue) {
    // Maps each comment entity to a CommentBean in the association's iteration order.
    return ListSequence.fromListWithValues(new ArrayList<CommentBean>(), Sequence.fromIterable(((Iterable<Entity>) AssociationSemantics.getToMany(issue, "comments"))).select(new ISelector<Entity, CommentBean>() {
      public CommentBean select(Entity it) {
        return new CommentBean(it);
      }
    }));
  }
}
