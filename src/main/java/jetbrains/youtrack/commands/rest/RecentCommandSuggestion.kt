/*
 * Exposes a recently used command as a suggestion, adding a read-only comment and a visibility
 * derived from the command's visible users and groups.
 */
package jetbrains.youtrack.commands.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.Suggestion
import jetbrains.youtrack.commands.recent.InMemoryRecentCommand
import jetbrains.youtrack.gaprest.db.XodusDatabase

public class RecentCommandSuggestion(@get:JsonIgnore final val recent: InMemoryRecentCommand? = null) : Suggestion(recent) {
    val comment by readOnlyDelegate { if (recent == null) null else recent.comment }
    val visibility: CommandVisibility by readOnlyDelegate {
        // Unlike comment, this assumes recent is non-null, so evaluating it on a suggestion built
        // with the default null throws a NullPointerException.
        with(recent!!) {
            // No visible users and no visible groups means the command is not restricted
            val noUsers = visibleUsers.isEmpty()
            val noGroups = visibleGroups.isEmpty()
            // Otherwise the limited form receives the groups and then the users, each wrapped as a
            // persistent UserGroup or User entity.
            if (noUsers && noGroups) CommandUnlimitedVisibility() else CommandLimitedVisibility(
                    visibleGroups.map { XodusDatabase.wrap(UserGroup::class.java, it.entity) },
                    visibleUsers.map { XodusDatabase.wrap(User::class.java, it.entity) }
            )
        }
    }
}
