/*
 * Imports users, issue links and single attachments straight into the entity store. importUsers
 * only suspends text indexing while it creates accounts. The link and attachment imports instead
 * hand a closure to doImport. doImport suspends indexing, marks the current thread as ignored by
 * the rule engine and the event issue listener, and turns off issue updates. It then runs the
 * closure and undoes those steps in reverse order through nested finally blocks. Each import
 * flushes the current transient session inside the closure, so its changes are written before any
 * guard is lifted.
 */
package jetbrains.youtrack.admin;

import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import jetbrains.charisma.event.IEventIssueListener;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;
import jetbrains.youtrack.api.application.RuleEngine;
import jetbrains.youtrack.api.events.EventImporter;
import jetbrains.youtrack.api.textindex.TextIndexManager;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.core.persistent.user.XdUserGroup;
import jetbrains.youtrack.core.user.PasswordGenerator;
import jetbrains.youtrack.persistent.XdIssueAttachment;
import jetbrains.youtrack.persistent.XdIssueLinkPrototype;
import jetbrains.youtrack.rest.OldImportUtil;

public class ImportUtil {
  /**
   * Unlike the other imports, this does not go through doImport, so the rule engine and the event
   * issue listener are not told to ignore this thread.
   */
  public void importUsers(Iterable<UserStub> users) {
    TextIndexManager.Companion.getInstance().suspendIndexing();
    try {
      for (UserStub u : Sequence.fromIterable(users)) {
        // The login is passed through LoginUtils.fix before the account is created, so the stored
        // login can differ from the one in the stub.
        Entity createdUser = OldImportUtil.importUser(LoginUtils.INSTANCE.fix(u.getLogin()));
        PrimitiveAssociationSemantics.set(createdUser, "fullName", u.getFullName(), String.class);
        PrimitiveAssociationSemantics.set(createdUser, "email", u.getEmail(), String.class);
        PrimitiveAssociationSemantics.set(createdUser, "jabberAccountName", u.getJabber(), String.class);
        // The stub carries no password, so each imported user gets a freshly generated one, stored
        // hashed.
        PrimitiveAssociationSemantics.setHashed(createdUser, "password", PasswordGenerator.INSTANCE.generate());
      }
      // A single flush after the loop writes every user created above while indexing is still
      // suspended.
      DnqUtils.getCurrentTransientSession().flush();
    } finally {
      // Resuming in finally keeps an exception in the loop from leaving indexing suspended.
      TextIndexManager.Companion.getInstance().resumeIndexing();
    }
  }

  public void importLinks(final Iterable<IssueLinkStub> links) {
    doImport(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        for (final IssueLinkStub l : Sequence.fromIterable(links)) {
          // Each stub entity is wrapped and linked through its prototype, with source first and
          // target second, so the direction follows the stub.
          XdIssueLinkPrototype.Companion.naturalWrap(l.getLinkPrototype()).link(XdIssue.Companion.naturalWrap(l.getSource()), XdIssue.Companion.naturalWrap(l.getTarget()));
        }
        DnqUtils.getCurrentTransientSession().flush();
      }
    });
  }

  public void importAttachment(final IssueAttachmentStub stub) {
    doImport(new _FunctionTypes._void_P0_E0() {
      public void invoke() {
        final Entity issue = stub.getIssue();
        // check for existing attachment 
        for (Entity att : AssociationSemantics.getToMany(issue, "attachments")) {
          // Matching is by file name only: if the issue already has an attachment named "log.txt",
          // another "log.txt" counts as imported and the method returns without writing anything.
          if (((String) PrimitiveAssociationSemantics.get(att, "name", String.class, null)).equals(stub.getFile().getName())) {
            return;
          }
        }
        Entity newAttachment = OldImportUtil.createAttachment(stub.getFile());
        OldImportUtil.addAttachment(issue, newAttachment);
        DirectedAssociationSemantics.setToOne(newAttachment, "author", stub.getAuthor());
        Entity group = stub.getPermittedGroup();
        // A visibility group is added only when the stub supplies one; otherwise the attachment
        // gets no permitted group.
        if (group != null) {
          ((XdIssueAttachment) (Object) XdIssueAttachment.Companion.wrap(newAttachment)).getPermittedGroup().add((XdUserGroup) XdUserGroup.Companion.wrap(group));
        }
        PrimitiveAssociationSemantics.set(newAttachment, "created", stub.getCreated());
        EventImporter evImporter = (EventImporter) ServiceLocator.getBean("eventImporter");
        // The event gets its author and time read back from the new attachment, and a missing
        // "created" value becomes 0.
        evImporter.importAddEvent(issue, newAttachment, AssociationSemantics.getToOne(newAttachment, "author"), (Long) PrimitiveAssociationSemantics.get(newAttachment, "created", Long.valueOf(0L)));
        DnqUtils.getCurrentTransientSession().flush();
      }
    });
  }

  /**
   * Registration as an ignored thread is per thread, so process must run on the calling thread.
   * The nesting lifts every guard even when process throws.
   */
  public static void doImport(_FunctionTypes._void_P0_E0 process) {
    TextIndexManager.Companion.getInstance().suspendIndexing();
    try {
      ((RuleEngine) ServiceLocator.getBean("ruleEngine")).addIgnoreThread();
      ((IEventIssueListener) ServiceLocator.getBean("eventIssueListener")).addIgnoreThread();
      try {
        // Issue updates are off only while process runs, and they are back on before the
        // ignore-thread registrations are removed.
        XdIssue.Companion.setUpdateEnabled(false);
        try {
          process.invoke();
        } finally {
          XdIssue.Companion.setUpdateEnabled(true);
        }
      } finally {
        ((IEventIssueListener) ServiceLocator.getBean("eventIssueListener")).removeIgnoreThread();
        ((RuleEngine) ServiceLocator.getBean("ruleEngine")).removeIgnoreThread();
      }
    } finally {
      TextIndexManager.Companion.getInstance().resumeIndexing();
    }
  }
}
