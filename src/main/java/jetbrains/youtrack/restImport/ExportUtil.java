/*
 * Builds the list of named field beans that describes one issue for export. It starts with one
 * bean per project custom field, in the order `OldImportUtil.getSortedFields` returns them, and
 * then appends beans for the issue's built-in properties. All reads happen inside a single
 * `_Txn.run` block. The list is filled from inside that block and returned once the block has
 * finished. `addFieldBean` decides whether a built-in property appears: required ones always do,
 * and optional ones only when every value is non-null.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import java.util.ArrayList;
import java.util.List;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IWhereFilter;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.youtrack.rest.OldImportUtil;

public class ExportUtil {
  // reads the issue inside a transaction
  public static List<FieldBean> getFields(final Entity issue) {
    // Declared final outside the closure so that the anonymous `invoke` can append to it; the
    // caller receives the list only after the transaction block returns.
    final List<FieldBean> fieldBeans = ListSequence.fromList(new ArrayList<FieldBean>());
    _Txn.run(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        Entity project = AssociationSemantics.getToOne(issue, "project");
        // Custom field beans come first. Each is built by `FieldBean(Entity, Entity)`, which takes
        // its name from the field's prototype and its values from the field's presentations for
        // this issue.
        ListSequence.fromList(fieldBeans).addSequence(Sequence.fromIterable(OldImportUtil.getSortedFields(project)).select(new ISelector<Entity, FieldBean>() {
          public FieldBean select(Entity it) {
            return new FieldBean(it, issue);
          }
        }));
        // The `true` flag forces the bean in even when the property is null; `FieldBean` then
        // turns that null into an empty string, so a missing summary still exports as field
        // "summary" with one value "".
        addFieldBean(fieldBeans, "numberInProject", Sequence.singleton((Long) PrimitiveAssociationSemantics.get(issue, "numberInProject", Long.class, null)), true);
        addFieldBean(fieldBeans, "summary", Sequence.singleton((String) PrimitiveAssociationSemantics.get(issue, "summary", String.class, null)), true);
        addFieldBean(fieldBeans, "description", Sequence.singleton(PrimitiveAssociationSemantics.getBlobAsString(issue, "description")), false);
        addFieldBean(fieldBeans, "created", Sequence.singleton((Long) PrimitiveAssociationSemantics.get(issue, "created", null)), true);
        addFieldBean(fieldBeans, "updated", Sequence.singleton((Long) PrimitiveAssociationSemantics.get(issue, "updated", null)), false);
        // The login of the linked reporter is read with "<no user>" passed as the default value.
        addFieldBean(fieldBeans, "reporterName", Sequence.singleton((String) PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(issue, "reporter"), "login", String.class, "<no user>")), true);
        addFieldBean(fieldBeans, "updaterName", Sequence.singleton((String) PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(issue, "updatedBy"), "login", String.class, "<no user>")), false);
        addFieldBean(fieldBeans, "resolved", Sequence.singleton((Long) PrimitiveAssociationSemantics.get(issue, "resolved", null)), false);
        // Each voter is mapped to its login. An issue with no voters yields an empty sequence,
        // which the optional check in `addFieldBean` drops.
        addFieldBean(fieldBeans, "voterName", Sequence.fromIterable(AssociationSemantics.getToMany(issue, "voters")).select(new ISelector<Entity, String>() {
          public String select(Entity it) {
            return (String) PrimitiveAssociationSemantics.get(it, "login", String.class, "<no user>");
          }
        }), false);
        addFieldBean(fieldBeans, "watcherName", OldImportUtil.getWatchersCalculator(issue).getWatchers(), false);
        addFieldBean(fieldBeans, "permittedGroup", Sequence.singleton((String) PrimitiveAssociationSemantics.get(OldImportUtil.getPermittedGroup(issue), "name", String.class, "")), false);
        addFieldBean(fieldBeans, "markdown", Sequence.singleton((Boolean) PrimitiveAssociationSemantics.get(issue, "usesMarkdown", Boolean.class, null)), false);
      }
    });
    return fieldBeans;
  }

  /**
   * Adds a bean when the value sequence is non-null, non-empty and holds no null element, or when
   * `required` is set. For example, an optional "resolved" given singleton(null) fails the
   * all-non-null test and is skipped, while a required "created" given singleton(null) is added.
   */
  private static <T> void addFieldBean(List<FieldBean> fieldBeans, String name, Iterable<T> value, boolean required) {
    if ((value != null && Sequence.fromIterable(value).isNotEmpty() && Sequence.fromIterable(value).all(new IWhereFilter<T>() {
      public boolean accept(T it) {
        return it != null;
      }
    })) || required) {
      ListSequence.fromList(fieldBeans).addElement(new FieldBean(name, value));
    }
  }
}
