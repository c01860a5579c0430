package jetbrains.charisma.service;

import java.util.List;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.core.persistent.user.XdUser;

/**
 * The users that the user-type custom fields name.
 */
public interface UserFields {
    /**
     * The users who may be assignees in the project.
     */
    Iterable<Entity> getAssignees(Entity project);

    /**
     * The issue's assignees.
     */
    List<XdUser> getIssueAssignees(XdIssue issue);
}
