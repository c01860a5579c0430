/*
 * Serves user profiles built on the fly as anonymous objects over the user's stored data. Time
 * zone, locale and the last reported issue come from the user. Date format, Markdown use and
 * relevance sorting are fixed. The search request lists the user's own saved searches, and saving
 * creates the search together with an owner watch rule. Profile access is checked against the
 * logged-in user, who may always act on their own profile.
 */
package jetbrains.charisma.plugin

import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.user.NotificationsUserProfile
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.ownSavedQueries
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.persistent.timezone
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.joda.time.DateTimeZone
import org.springframework.stereotype.Service
import java.util.Locale

@Service("userProfileService")
class UserProfileServiceImpl : UserProfileService {

    override fun getGeneralUserProfile(user: XdUser?): GeneralUserProfile = object : GeneralUserProfile {
        // timezone() is called on the nullable user, so its extension decides the zone when there
        // is no user.
        override fun getTimeZone(): DateTimeZone = user.timezone()

        // With no user or no profile, the server locale is used.
        override fun getLocale(): Locale = user?.profile?.locale ?: localizer.serverLocale

        override fun setLocale(locale: Locale) {
            // With no user or no profile, nothing is stored and no error is raised.
            user?.profile?.locale = locale
        }

        // Always null, so callers use the default date pattern.
        override fun getDateFieldFormat(): String? = null

        // Sorts the user's reported issues by creation time descending (false) and takes the
        // first, which is the newest. Null when there is no user or no such issue.
        override fun getLastCreatedIssue(): XdIssue? =
                user?.let { XdIssue.query(XdIssue::reporter eq it).sortedBy(XdIssue::created, false).firstOrNull() }

        override fun isUseMarkdown(): Boolean = true
    }

    override fun getNotificationsProfile(user: XdUser): NotificationsUserProfile = NotificationsUserProfile.of(user)

    override fun getSearchRequest(user: XdUser): UserSearchRequest = object : UserSearchRequest {
        override val savedQueries: XdQuery<XdSavedQuery>
            get() = user.ownSavedQueries

        // The owner's rule of a new saved search pins it and notifies of nothing (RuleType.maskWithPin).
        override fun save(name: String, folder: XdIssueFolder?, query: String): XdSavedQuery = XdSavedQuery.new {
            this.name = name
            this.query = query
            this.owner = user
        }.also { search -> XdWatchRule.new { owner = user; watchFolder = search; mask = RuleType.maskWithPin } }
    }

    /**
     * Sorting found issues by relevance is the default.
     */
    override fun getIssuesListUserProfile(user: XdUser): IssuesListUserProfile = object : IssuesListUserProfile {
        override fun isSortTextByRelevance(): Boolean = true
    }

    /**
     * Users may read and change their own profiles; the profiles of others need the user
     * permissions.
     */
    override fun isProfileAccessible(operation: Operation, user: XdUser): Boolean {
        val current = xdLoggedInUser
        // Own profile: every operation passes without any permission check.
        if (current == user) return true
        return when (operation) {
            // Both read operations need READ_USER; every other operation, e.g. an update of
            // another user's profile, needs UPDATE_USER.
            Operation.READ, Operation.READ_BASIC -> current.hasPermission(Permission.READ_USER)
            else -> current.hasPermission(Permission.UPDATE_USER)
        }
    }
}
