/*
 * Holds one issue unmarshalled from XML as named fields and comments, and turns it into an
 * IssueStub for import while recording problems in an ItemReport. Fields are indexed by
 * lower-cased name in a map. Each getX reader removes the field it reads, so parse consumes every
 * known field and afterwards reports whatever remains as unknown. parse must run before
 * getIssueStub returns anything, and the readers change the map, so a second parse would find the
 * known fields gone. Values are converted to numbers, users, groups and project custom-field
 * values, and every failure becomes a report entry instead of an exception.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.charisma.customfields.predefined.SuppliedField;
import jetbrains.exodus.database.exceptions.ConstraintsValidationException;
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.youtrack.admin.IssueCommentStub;
import jetbrains.youtrack.admin.IssueStub;
import jetbrains.youtrack.admin.IssueStubImpl;
import jetbrains.youtrack.core.persistent.issue.XdProject;
import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.core.persistent.user.XdUserGroup;
import jetbrains.youtrack.core.security.Permissions;
import jetbrains.youtrack.rest.OldImportUtil;
import jetbrains.youtrack.rest.issue.IssuePriorityService;

import kotlinx.dnq.query.XdQuery;

@XmlRootElement(name = "issue")
public class IssueBean {
  /**
   * Resolves a group by the given value; a missing group gives null, which getField reports as an
   * unknown value.
   */
  private static final _FunctionTypes._return_P1_E0<? extends Entity, ? super String> GROUP_CONVERTER = new _FunctionTypes._return_P1_E0<Entity, String>() {
    public Entity invoke(String value) {
      XdUserGroup group = XdUserGroup.Companion.find(value);
      return (group == null ? null : group.getEntity());
    }
  };
  @XmlAttribute(name = "id")
  private String id;
  @XmlElements({@XmlElement(name = "field")})
  private List<FieldBean> fields;
  @XmlElements({@XmlElement(name = "comment")})
  private List<CommentBean> comments;

  // not bound to XML; built lazily or in parse()
  private Map<String, FieldBean> fieldMap;
  /**
   * Created on first use, so it exists even for beans that were never parsed.
   */
  private ItemReport itemReport;
  /**
   * Stays null until parse finishes.
   */
  private IssueStub issueStub;

  public List<FieldBean> getFields() {
    return fields;
  }

  public String getId() {
    return id;
  }

  /**
   * Built lazily from fields on first call, keyed by lower-cased name. If "Summary" and "summary"
   * both appear, the later one replaces the earlier. The access-order flag is false, so iteration
   * follows insertion order and unknown fields are reported in input order.
   */
  public Map<String, FieldBean> getFieldMap() {
    if (fieldMap == null) {
      fieldMap = MapSequence.fromMap(new LinkedHashMap<String, FieldBean>(16, (float) 0.75, false));
      for (FieldBean fieldBean : ListSequence.fromList(fields)) {
        MapSequence.fromMap(fieldMap).put(fieldBean.getName().toLowerCase(), fieldBean);
      }
    }
    return fieldMap;
  }

  public ItemReport getItemReport() {
    if (itemReport == null) {
      itemReport = new ItemReport();
    }
    return itemReport;
  }

  public IssueStub getIssueStub() {
    return issueStub;
  }

  /**
   * Builds the stub field by field. Every read both validates and consumes a field, so the reads
   * must all happen before the leftover loop at the end. The project may be null, in which case
   * uniqueness is checked only within the batch and no custom fields are read.
   */
  public void parse(Entity project, Set<Long> addedIssueNumbers) {
    IssueStubImpl issueStub = new IssueStubImpl();
    // Required, so a missing value is reported; missing or unparsable values come back as -1 and
    // skip the block below.
    long numberInProject = getLong("numberInProject", true);
    if (numberInProject >= 0) {
      this.getItemReport().setItemId(String.valueOf(numberInProject));
      // Duplicate if the number was already used earlier in this batch or by an existing issue of
      // the project, drafts and deleted issues excluded.
      if (SetSequence.fromSet(addedIssueNumbers).contains(numberInProject) || ((!EntityOperations.equals(project, null)) && !QueryOperations.isEmpty(QueryOperations.query(((Permissions) ServiceLocator.getBean("permissions")).excludeDraftsAndDeleted((XdQuery) XdProject.Companion.naturalWrap(project).getIssues()).getEntityIterable(), "Issue", new PropertyEqual("numberInProject", numberInProject))))) {
        this.getItemReport().notUnique("numberInProject", String.valueOf(numberInProject));
      }
      // Added even when it was a duplicate, and the stub still gets the number; the notUnique
      // entry is what keeps the issue out of the import.
      SetSequence.fromSet(addedIssueNumbers).addElement(numberInProject);
      issueStub.setNumberInProject(numberInProject);
    }
    // Read only to consume it, so that it is not reported as an unknown field.
    getString("projectShortName", false);
    issueStub.setSummary(getString("summary", true));
    issueStub.setDescription(getString("description", false));
    issueStub.setCreated(getInstant("created", true));
    issueStub.setUpdated(getInstant("updated", false));
    issueStub.setUpdater(getUser("updaterName", false));
    issueStub.setResovled(getInstant("resolved", false));
    issueStub.setReporter(getUser("reporterName", true));
    issueStub.setMarkdown(getBoolean("markdown", false));
    // getUsers returns null when no voterName values are given; unresolved logins are left out and
    // reported.
    List<Entity> voters = getUsers("voterName");
    issueStub.setVoters(voters);
    int votes = getInt("votes", false);
    // Absent or unparsable votes fall back to the voter count. For example, three resolvable
    // voterName logins and no votes field give votes = 3.
    if (votes == -1) {
      votes = QueryOperations.getSize(voters);
    }
    issueStub.setVotes(votes);
    List<Entity> watchers = getUsers("watcherName");
    issueStub.setWatchers(watchers);
    issueStub.setPermittedGroup(getGroup("permittedGroup", false));
    // Only project fields that yield at least one value get an entry; others are left out of the
    // map.
    Map<Entity, Iterable<Object>> customFields = MapSequence.fromMap(new HashMap<Entity, Iterable<Object>>());
    if (!EntityOperations.equals(project, null)) {
      for (Entity field : OldImportUtil.getSortedFields(project)) {
        Iterable<Object> values = getCustomField(field);
        if (Sequence.fromIterable(values).isNotEmpty()) {
          MapSequence.fromMap(customFields).put(field, values);
        }
      }
    }
    issueStub.setCustomFields(customFields);

    // Each comment validates itself against this issue's report and returns its stub.
    issueStub.setComments(ListSequence.fromList(comments).select(new ISelector<CommentBean, IssueCommentStub>() {
      public IssueCommentStub select(CommentBean it) {
        return it.check(IssueBean.this.getItemReport());
      }
    }).toListSequence());
    // Read only to consume it; the count itself is ignored.
    getInt("commentsCount", false);

    // reporting unknown fields
    for (String fieldName : SetSequence.fromSet(MapSequence.fromMap(this.getFieldMap()).keySet())) {
      this.getItemReport().unknownField(MapSequence.fromMap(this.getFieldMap()).get(fieldName).getName());
    }

    this.issueStub = issueStub;
  }

  /**
   * Removes the field from the map and returns only its first value. An empty string is treated
   * like an absent field: it is returned as is, and it is reported only when required.
   */
  public String getString(String fieldName, boolean required) {
    FieldBean bean = MapSequence.fromMap(this.getFieldMap()).removeKey(fieldName.toLowerCase());
    String value = (bean != null ? ListSequence.fromList(bean.getValues()).first() : null);
    if ((value == null || value.length() == 0)) {
      if (required) {
        this.getItemReport().requireField(fieldName);
      }
    }
    return value;
  }

  /**
   * A missing value gives null, not false.
   */
  public Boolean getBoolean(String fieldName, boolean required) {
    String value = getString(fieldName, required);
    if (value != null && value.length() > 0) {
      try {
        return Boolean.parseBoolean(value);
      } catch (NumberFormatException e) {
        this.getItemReport().badFormat(fieldName, value, "boolean value");
        return null;
      }
    }
    return null;
  }

  /**
   * Expects a 64-bit count of milliseconds since 1970 as written, such as "1000"; any other text
   * is reported as bad format and gives null.
   */
  public Long getInstant(String fieldName, boolean required) {
    String value = getString(fieldName, required);
    if (value != null && value.length() > 0) {
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException e) {
        this.getItemReport().badFormat(fieldName, value, "number (64-bit) of millis from 1970");
        return null;
      }
    }
    return null;
  }

  /**
   * Returns -1 both for a missing field and for bad text, so a literal "-1" cannot be told apart
   * from either case.
   */
  public long getLong(String fieldName, boolean required) {
    String value = getString(fieldName, required);
    if (value != null && value.length() > 0) {
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException e) {
        this.getItemReport().badFormat(fieldName, value, "number (64-bit)");
        return -1;
      }
    }
    return -1;
  }

  /**
   * Same -1 convention as getLong but with 32-bit range, so a value like "3000000000" is reported
   * as bad format.
   */
  public int getInt(String fieldName, boolean required) {
    String value = getString(fieldName, required);
    if (value != null && value.length() > 0) {
      try {
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        this.getItemReport().badFormat(fieldName, value, "number (32-bit)");
        return -1;
      }
    }
    return -1;
  }

  public Entity getUser(String fieldName, boolean required) {
    String login = getString(fieldName, required);
    return getUser(fieldName, login);
  }
  /**
   * Consumes all values of the field. Logins that resolve to no user are reported and skipped, so
   * the list can be shorter than the input. It returns null, not an empty list, when the field is
   * missing or has no values.
   */
  public List<Entity> getUsers(String fieldName) {
    FieldBean bean = MapSequence.fromMap(this.getFieldMap()).removeKey(fieldName.toLowerCase());
    List<String> logins = (bean != null ? bean.getValues() : null);
    if (ListSequence.fromList(logins).isNotEmpty()) {
      List<Entity> users = ListSequence.fromList(new ArrayList<Entity>(ListSequence.fromList(logins).count()));
      for (String login : ListSequence.fromList(logins)) {
        Entity user = getUser(fieldName, login);
        if (!EntityOperations.equals(user, null)) {
          ListSequence.fromList(users).addElement(user);
        }
      }
      return users;
    }
    return null;
  }
  /**
   * An empty or null login returns null without any report. Only a login that is given but matches
   * no user is reported as bad format.
   */
  private Entity getUser(String fieldName, String login) {
    if (login != null && login.length() > 0) {
      XdUser xdUser = XdUser.Companion.findUser(login);
      Entity user = (xdUser == null ? null : xdUser.getEntity());
      // The normalized login is tried only when the first lookup failed and the login does not
      // pass validation; a valid login that matches no user is not retried.
      if (EntityOperations.equals(user, null) && !(LoginUtils.isValidLogin(login))) {
        // retry with the normalized login
        xdUser = XdUser.Companion.findUser(LoginUtils.fix(login));
        user = (xdUser == null ? null : xdUser.getEntity());
      }
      if (!EntityOperations.equals(user, null)) {
        return user;
      } else {
        this.getItemReport().badFormat(fieldName, login, "user login");
      }
    }
    return null;
  }

  public Entity getGroup(String fieldName, boolean required) {
    return getField(fieldName, required, GROUP_CONVERTER);
  }

  /**
   * Looks up the value under the name of the field's prototype. For the project's fix-version,
   * affected-version, fix-build and assignee fields it also accepts the legacy names fixedversion,
   * affectsversion, fixedinbuild and assigneename, each tried only when the earlier lookups found
   * nothing. The legacy field is removed from the map only for its own field, so on other fields
   * it stays and is reported as unknown.
   */
  private Iterable<Object> getCustomField(Entity field) {
    String fieldName = PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(field, "prototype"), "name", String.class, null);
    FieldBean bean = MapSequence.fromMap(this.getFieldMap()).removeKey(fieldName.toLowerCase());
    Iterable<String> valueStrings = (bean != null ? bean.getValues() : null);
    List<Object> values = ListSequence.fromList(new ArrayList<Object>());
    if (Sequence.fromIterable(valueStrings).isEmpty()) {
      if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issueFixVersions")), AssociationSemantics.getToOne(field, "project")))) {
        bean = MapSequence.fromMap(this.getFieldMap()).removeKey("fixedversion");
        valueStrings = (bean != null ? bean.getValues() : null);
      }
    }
    if (Sequence.fromIterable(valueStrings).isEmpty()) {
      if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issueAffectedVersions")), AssociationSemantics.getToOne(field, "project")))) {
        bean = MapSequence.fromMap(this.getFieldMap()).removeKey("affectsversion");
        valueStrings = (bean != null ? bean.getValues() : null);
      }
    }
    if (Sequence.fromIterable(valueStrings).isEmpty()) {
      if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issueFixBuild")), AssociationSemantics.getToOne(field, "project")))) {
        bean = MapSequence.fromMap(this.getFieldMap()).removeKey("fixedinbuild");
        valueStrings = (bean != null ? bean.getValues() : null);
      }
    }
    if (Sequence.fromIterable(valueStrings).isEmpty()) {
      if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issueAssignee")), AssociationSemantics.getToOne(field, "project")))) {
        bean = MapSequence.fromMap(this.getFieldMap()).removeKey("assigneename");
        valueStrings = (bean != null ? bean.getValues() : null);
      }
    }
    // Iterating a null valueStrings yields nothing here, so the method returns an empty list and
    // the field is skipped by parse.
    for (String valueString : Sequence.fromIterable(valueStrings)) {
      try {
        if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issueAssignee")), AssociationSemantics.getToOne(field, "project")))) {
          // A value equal, ignoring case, to the field's nullValueText means no assignee and adds
          // nothing; unresolved logins are reported under the name "Assignee".
          if (valueString != null && !(valueString.equalsIgnoreCase(PrimitiveAssociationSemantics.get(field, "nullValueText", String.class, null)))) {
            Entity assignee = getUser("Assignee", valueString);
            if (!EntityOperations.equals(assignee, null)) {
              ListSequence.fromList(values).addElement(assignee);
            }
          }
        } else {
          Object actualValue;

          // Priority values go through the priority service for the field's project; every other
          // field converts its string through OldImportUtil.
          if (EntityOperations.equals(field, OldImportUtil.getProjectField(((SuppliedField) ServiceLocator.getBean("issuePriority")), AssociationSemantics.getToOne(field, "project")))) {
            actualValue = IssuePriorityService.parsePriorityValue(AssociationSemantics.getToOne(field, "project"), valueString);
          } else {
            actualValue = OldImportUtil.createValueFromString(field, valueString);
          }

          ListSequence.fromList(values).addElement(actualValue);
        }
      } catch (ConstraintsValidationException e) {
        for (DataIntegrityViolationException cause : SetSequence.fromSet(e.getCauses())) {
          this.getItemReport().unknownValue(fieldName, valueString);
        }
      }
    }
    return values;
  }

  /**
   * Generic reader used by getGroup. It converts a non-empty string and reports an unknown value
   * when conversion gives null. A missing field returns null and is reported only if required.
   */
  protected <T> T getField(String fieldName, boolean required, _FunctionTypes._return_P1_E0<? extends T, ? super String> convert) {
    String valueS = getString(fieldName, required);
    T value = null;
    if (valueS != null && valueS.length() > 0) {
      value = convert.invoke(valueS);
      if (value == null) {
        this.getItemReport().unknownValue(fieldName, valueS);
      }
    }
    return value;
  }
}
