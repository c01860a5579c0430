/*
 * Imports a batch of `IssueStub` objects into one project. First, when the project uses the
 * assignee field, it gathers users named in that field plus any subsystem owners. It adds those
 * who are not yet assignees to an assignee group, which is found or created by `getAssigneeGroup`,
 * and refreshes the users bundle. Next it creates each issue, copying properties, voters,
 * watchers, comments and custom field values and recording add events, and it flushes the session
 * once at the end. Throughout, text indexing is suspended and the rule engine and issue event
 * listener ignore the current thread; the finally blocks undo both.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype;
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle;
import jetbrains.charisma.customfields.predefined.SuppliedField;
import jetbrains.charisma.event.IEventIssueListener;
import jetbrains.charisma.service.UserFields;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.PropertyEqual;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ITranslator2;
import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.IWhereFilter;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.admin.IssueCommentStub;
import jetbrains.youtrack.admin.IssueStub;
import jetbrains.youtrack.api.application.RuleEngine;
import jetbrains.youtrack.api.events.EventImporter;
import jetbrains.youtrack.api.textindex.TextIndexManager;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder;
import jetbrains.youtrack.core.persistent.issue.XdProject;
import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.core.persistent.user.XdUserGroup;
import jetbrains.youtrack.core.security.DefaultRole;
import jetbrains.youtrack.core.security.Security;
import jetbrains.youtrack.rest.OldImportUtil;
import jetbrains.youtrack.rest.issue.IssueResource;
import jetbrains.youtrack.security.InternalPermissionManager;

public class ImportIssuesUtil {
  public ImportIssuesUtil() {
  }

  /**
   * Expects to run inside a current transient session, since it flushes that session at the end.
   */
  public void importIssues(final Entity project, String assigneeGroupName, final Iterable<IssueStub> issues) {
    // Indexing is suspended only if it was not already suspended, so the method resumes only what
    // it suspended itself and leaves a caller's suspension in place.
    boolean shouldSuspendIndex = !(TextIndexManager.Companion.getInstance().getSuspended());
    if (shouldSuspendIndex) {
      TextIndexManager.Companion.getInstance().suspendIndexing();
    }
    // The outer try guarantees that indexing resumes even if registering the ignore-thread hooks
    // or anything after it throws.
    try {
      ((RuleEngine) ServiceLocator.getBean("ruleEngine")).addIgnoreThread();
      ((IEventIssueListener) ServiceLocator.getBean("eventIssueListener")).addIgnoreThread();
      // The inner try pairs each `addIgnoreThread` with a `removeIgnoreThread` in reverse order,
      // so the thread is not left ignored after a failure.
      try {
        // This is the project's instance of the assignee field. When the project does not use that
        // field, the whole assignee group step is skipped.
        final Entity usedByOneProjectField = OldImportUtil.getProjectField((SuppliedField) ServiceLocator.getBean("issueAssignee"), project);
        if (!EntityOperations.equals(usedByOneProjectField, null)) {
          Iterable<Entity> projectAssignees = ((UserFields) ServiceLocator.getBean("userFields")).getAssignees(project);
          // Flattens the value lists that every stub holds for the assignee field and casts each
          // value to a User entity.
          Iterable<Entity> newAssignees = Sequence.fromIterable(issues).translate(new ITranslator2<IssueStub, Object>() {
            public Iterable<Object> translate(IssueStub it) {
              return (Iterable) MapSequence.fromMap(it.getCustomFields()).get(usedByOneProjectField);
            }
          }).select(new ISelector<Object, Entity>() {
            public Entity select(Object it) {
              return DnqUtils.cast((Entity) it, "User");
            }
          });
          // Owners of the project's subsystem values also become candidate assignees when the
          // project has a subsystem field with a bundle.
          Entity subsystemField = OldImportUtil.getProjectField((SuppliedField) ServiceLocator.getBean("issueSubsystem"), project);
          if (!EntityOperations.equals(subsystemField, null)) {
            Entity bundle = ((Entity) subsystemField.getLink("bundle"));
            if (bundle != null) {
              // Collects the distinct owner entities across all children of the subsystem bundle.
              Iterable<Entity> subsystemOwners = QueryOperations.selectManyDistinct(bundle.getLinks("children"), "owner");
              if (!(QueryOperations.isEmpty(subsystemOwners))) {
                newAssignees = QueryOperations.union(newAssignees, subsystemOwners);
              }
            }
          }
          // De-duplicates and drops users already assignable. For example, stubs naming alice, bob
          // and alice, with bob already an assignee, leave only alice.
          newAssignees = Sequence.fromIterable(newAssignees).distinct().where(new IWhereFilter<Entity>() {
            public boolean accept(Entity it) {
              return !QueryOperations.contains(projectAssignees, it);
            }
          });
          // The assignee group is looked up or created only when at least one user needs to be
          // added to it.
          if (!(QueryOperations.isEmpty(newAssignees))) {
            final Entity assigneeGroup = getAssigneeGroup(project, assigneeGroupName);
            Sequence.fromIterable(newAssignees).visitAll(new IVisitor<Entity>() {
              public void visit(Entity it) {
                // Null entries are skipped so that only real users are added to the group.
                if (it != null) {
                  ((Security) ServiceLocator.getBean("security")).addUserToUserGroup(XdUser.Companion.naturalWrap(it), (XdUserGroup) XdUserGroup.Companion.wrap(assigneeGroup));
                }
              }
            });
            // After group membership changes, the assignee field's users bundle is denormalized so
            // that its user list reflects the new members.
            Entity bundle = DnqUtils.as(((Entity) usedByOneProjectField.getLink("bundle")), "UsersBundle");
            new XdUsersBundle(bundle).denormalizeUsers();
          }
        }
        for (final IssueStub issueStub : Sequence.<IssueStub>fromIterable(issues)) {
          // The issue is created with the stub's reporter in the target project.
          final Entity newIssue = IssueResource.createIssue(issueStub.getReporter(), project);
          PrimitiveAssociationSemantics.set(newIssue, "numberInProject", ((long) issueStub.getNumberInProject()), Long.class);
          // Raises the project's last used number when an imported number exceeds it, so that
          // later issues are not numbered over imported ones. For example, with a last number of
          // 10, stub 15 sets it to 15, while stub 7 leaves it unchanged.
          if (issueStub.getNumberInProject() > XdProject.Companion.naturalWrap(project).getLastUsedIssueNumber()) {
            XdProject.Companion.naturalWrap(project).setLastUsedIssueNumber(issueStub.getNumberInProject());
          }
          PrimitiveAssociationSemantics.set(newIssue, "summary", issueStub.getSummary(), String.class);
          PrimitiveAssociationSemantics.setBlobWithFixedNewlines(newIssue, "description", issueStub.getDescription());
          PrimitiveAssociationSemantics.set(newIssue, "usesMarkdown", issueStub.isMarkdown(), Boolean.class);
          PrimitiveAssociationSemantics.set(newIssue, "created", issueStub.getCreated());
          // A missing update time falls back to the creation time, and a missing updater falls
          // back to the reporter.
          PrimitiveAssociationSemantics.set(newIssue, "updated", (issueStub.getUpdated() != null ? issueStub.getUpdated() : issueStub.getCreated()));
          DirectedAssociationSemantics.setToOne(newIssue, "updatedBy", (!EntityOperations.equals(issueStub.getUpdater(), null) ? issueStub.getUpdater() : issueStub.getReporter()));

          PrimitiveAssociationSemantics.set(newIssue, "resolved", issueStub.getResolved());
          // Each voter is linked through the many-to-many "voters"/"votedIssues" association, so
          // both sides are updated.
          Sequence.fromIterable(issueStub.getVoters()).visitAll(new IVisitor<Entity>() {
            public void visit(Entity voter) {
              UndirectedAssociationSemantics.createManyToMany(newIssue, "voters", "votedIssues", voter);
            }
          });
          // The vote count is copied from the stub as given, not counted from the voters list.
          PrimitiveAssociationSemantics.set(newIssue, "votes", issueStub.getVotes(), Integer.class);
          for (Entity user : Sequence.fromIterable(issueStub.getWatchers())) {
            OldImportUtil.watchIssue(newIssue, user);
          }
          OldImportUtil.setPermittedGroup(newIssue, issueStub.getPermittedGroup());
          ((EventImporter) ServiceLocator.getBean("eventImporter")).importAddEvent(newIssue, newIssue, AssociationSemantics.getToOne(newIssue, "reporter"), (Long) PrimitiveAssociationSemantics.get(newIssue, "created", null));

          // Each comment gets its own add event, attributed to its author at its creation time.
          for (IssueCommentStub commentStub : Sequence.fromIterable(issueStub.getComments())) {
            Entity comment = OldImportUtil.createComment(commentStub.getText(), commentStub.getAuthor(), newIssue);
            PrimitiveAssociationSemantics.set(comment, "created", commentStub.getCreated());
            PrimitiveAssociationSemantics.set(comment, "usesMarkdown", commentStub.isMarkdown(), Boolean.class);
            OldImportUtil.setPermittedGroup(comment, commentStub.getPermittedGroup());
            ((EventImporter) ServiceLocator.getBean("eventImporter")).importAddEvent(newIssue, comment, AssociationSemantics.getToOne(comment, "author"), (Long) PrimitiveAssociationSemantics.get(comment, "created", null));
          }

          // Custom field values are written last through each field prototype's `setValues`.
          for (Entity customField : SetSequence.fromSet(MapSequence.fromMap(issueStub.getCustomFields()).keySet())) {
            Iterable<Object> values = (Iterable) MapSequence.fromMap(issueStub.getCustomFields()).get(customField);
            ((XdCustomFieldPrototype) (Object) XdCustomFieldPrototype.Companion.wrap(customField.getLink("prototype"))).setValues((XdIssue) (Object) XdIssue.Companion.wrap(newIssue), values);
          }
        }
        // A single flush after all issues pushes the whole batch while the ignore-thread hooks are
        // still active.
        DnqUtils.getCurrentTransientSession().flush();
      } finally {
        ((IEventIssueListener) ServiceLocator.getBean("eventIssueListener")).removeIgnoreThread();
        ((RuleEngine) ServiceLocator.getBean("ruleEngine")).removeIgnoreThread();
      }
    } finally{
      // Mirrors the earlier check, so indexing resumes only when this method was the one that
      // suspended it.
      if (shouldSuspendIndex) {
        TextIndexManager.Companion.getInstance().resumeIndexing();
      }
    }
  }

  /**
   * With a null or empty name, it derives "<project name lowercased>-developers" (for example,
   * project "Core" gives "core-developers"). It then uses the first UserGroup with that name, or
   * creates one with a "<project name> assignees" description and DEVELOPER role permissions on
   * this project only. Finally, it attaches the group to the assignee field's users bundle.
   */
  private Entity getAssigneeGroup(Entity project, String assigneeGroupName) {
    if (assigneeGroupName == null || assigneeGroupName.length() == 0) {
      assigneeGroupName = ((String) PrimitiveAssociationSemantics.get(project, "name", String.class, XdIssueFolder.Companion.getNullName())).toLowerCase() + "-developers";
    }
    Entity userGroup = ((Entity) QueryOperations.getFirst(QueryOperations.query(null, "UserGroup", new PropertyEqual("name", assigneeGroupName))));
    if (EntityOperations.equals(userGroup, null)) {
      userGroup = OldImportUtil.createGroup(assigneeGroupName);
      PrimitiveAssociationSemantics.set(userGroup, "description", ((String) PrimitiveAssociationSemantics.get(project, "name", String.class, XdIssueFolder.Companion.getNullName())) + " assignees", String.class);
      DefaultRole role = DefaultRole.DEVELOPER;
      ArrayList<XdProject> projects = new ArrayList<XdProject>();
      projects.add(XdProject.Companion.naturalWrap(project));
      ((InternalPermissionManager) ServiceLocator.getBean("internalPermissionsManager")).grantPermissionsToGroup(role.getRoleName(), (XdUserGroup) XdUserGroup.Companion.wrap(userGroup), role.getPermissions(), projects);
    }
    // This is called only after the caller has checked that the assignee field exists for the
    // project, so `getProjectField` is non-null here.
    Entity bundle = OldImportUtil.getProjectField((SuppliedField) ServiceLocator.getBean("issueAssignee"), project).getLink("bundle");
    // The group is attached only when the assignee field's bundle is a UsersBundle.
    if (DnqUtils._instanceOf(bundle, "UsersBundle")) {
      DirectedAssociationSemantics.createToMany(DnqUtils.cast(bundle, "UsersBundle"), "groups", userGroup);
    }
    return userGroup;
  }
}
