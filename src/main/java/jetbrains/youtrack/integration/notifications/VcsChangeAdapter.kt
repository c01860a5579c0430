package jetbrains.youtrack.integration.notifications

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.getUrlProvider
import org.joda.time.DateTime

/**
 * Wraps a stored VCS change so notification templates can read its fields as plain properties.
 * Every getter reads the change again on each access and nothing is cached, so values reflect the
 * entity at render time.
 */
class VcsChangeAdapter(val vcsChange: XdVcsChange) {
    val text: String?
        get() = vcsChange.text

    val issue: XdIssue
        get() = vcsChange.issue

    val user: Entity?
        get() = vcsChange.user?.entity

    val userName: String?
        get() = vcsChange.userName

    /**
     * Prefers the local no-user reason over the hub one; null when neither is set.
     */
    val noUserReason: String?
        get() = (vcsChange.noUserReason ?: vcsChange.noHubUserReason)?.description

    val changeUrl: String
        get() {
            val p = vcsChange.processor
            // The URL provider is chosen by the change's processor and then given that same
            // processor to build the link.
            return getUrlProvider(p).urlOf(p, vcsChange)
        }

    val version: String?
        get() = vcsChange.version

    val branch: String?
        get() = vcsChange.branch

    val commandExecutionInfos: List<CommandExecutionInfoAdapter>
        get() = vcsChange.commandExecutionInfos.map { CommandExecutionInfoAdapter(it) }

    val humanReadableDate: String
        get() {
            // The fetch time is printed in the locale and time zone of the logged-in user's
            // general profile, not the committer's, so the text depends on whose session renders
            // it.
            val generalProfile = userProfileService.getGeneralUserProfile(xdLoggedInUser)
            val formatter = dateFormats.humanDateTime.withLocale(generalProfile.locale)
            return formatter.print(DateTime(vcsChange.fetched, generalProfile.timeZone))
        }
}
