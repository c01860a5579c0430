/*
 * Provides static helpers that notification templates call under the reference name "Utils". They
 * turn issue, comment, tag, attachment and user entities into absolute URLs, image sources,
 * visibility text, inline styles and formatted dates. Every public helper is a @JvmStatic
 * companion function, so callers reach it without an instance. The visibility helpers share two
 * private lookups that read permitted groups and users. The comment-reply and date helpers also
 * read the logged-in user.
 */
package jetbrains.youtrack.notifications.model

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.persistentFileService
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.ring.ringDataStore
import jetbrains.charisma.service.locationService
import jetbrains.charisma.service.userProfileService
import jetbrains.charisma.service.DefaultAvatarUrlHolder
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.notifications.NotificationEntityAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.StaticNotificationConfigurationExtension
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.notifications.data.CommentAdapter
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.security.securityService
import jetbrains.youtrack.security.SignatureDuration
import jetbrains.youtrack.security.entitySigningService
import jetbrains.youtrack.security.urlEncode
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import org.joda.time.DateTime
import org.springframework.stereotype.Component
import webr.framework.url.UrlUtil

@Component
class BasicNotificationConfigurationExtension : StaticNotificationConfigurationExtension() {
    /**
     * Sets the fields inherited from StaticNotificationConfigurationExtension at construction,
     * naming this class and "Utils" as its reference name.
     */
    init {
        clazz = this.javaClass
        refName = "Utils"
    }

    companion object {

        @JvmStatic
        fun getUrl(issue: NotificationIssueAdapter): String {
            return locationService.getAbsoluteUrl("/issue/" + issue.id)
        }

        @JvmStatic
        fun getStarSrc(issue: NotificationIssueAdapter): String {
            // Starred issues get star.png and all others get star2.png.
            return if (issue.isStarred) getImageUrl("star.png") else getImageUrl("star2.png")
        }

        @JvmStatic
        fun getIconSrc(name: String): String {
            // Only "cross" and "warning" are accepted; any other name, such as "info", throws
            // IllegalArgumentException instead of producing a broken image link.
            when (name) {
                "cross" ->
                    return getImageUrl("cross.png")
                "warning" ->
                    return getImageUrl("warning.png")
                else ->
                    throw IllegalArgumentException("Undefined icon name \"$name\"")
            }
        }

        @JvmStatic
        fun getInvisibleAttachmentsCount(issue: NotificationIssueAdapter): Int {
            return issue.invisibleAttachmentCount
        }

        @JvmStatic
        fun getLinkRoles(issue: NotificationIssueAdapter): Iterable<String> {
            return issue.linkRoles
        }

        @JvmStatic
        fun hasLinks(issue: NotificationIssueAdapter): Boolean {
            // True as soon as the issue has at least one link role, whether or not that role has
            // visible linked issues.
            return issue.linkRoles.isNotEmpty()
        }

        @JvmStatic
        fun getLinkedIssues(issue: NotificationIssueAdapter, role: String): Iterable<Entity> {
            return issue.getLinkedIssues(role)
        }

        @JvmStatic
        fun getDuplicate(issue: NotificationIssueAdapter): Entity? {
            // The !! makes this throw when issueLinkTypeAux has no duplicate link type defined.
            val duplicate = issueLinkTypeAux.duplicate!!
            // The inward side's capitalized role is the role name that linkRoles and
            // getLinkedIssues use for duplicates, so only the first such issue is returned, or
            // null when there is none.
            val duplicateRole = duplicate.getDirectedLink(LinkDirection.INWARD).capitalizedRole
            return issue.getLinkedIssues(duplicateRole).firstOrNull()
        }

        @JvmStatic
        fun getExplicitTags(issue: NotificationIssueAdapter): Iterable<Entity> {
            return issue.tags
        }

        @JvmStatic
        fun hasVisibilityRestrictions(entity: Entity): Boolean {
            // Entities that are not XdVisibilityEntity yield two empty lists, so they always count
            // as unrestricted.
            return getPermittedGroups(entity).isNotEmpty() || getPermittedUsers(entity).isNotEmpty()
        }

        @JvmStatic
        fun hasVisibilityRestrictions(adapter: NotificationEntityAdapter): Boolean {
            return hasVisibilityRestrictions(adapter.adaptedEntity)
        }

        @JvmStatic
        fun getVisibilityPresentation(entity: Entity): String {
            return VisibilityGroupsProvider.getVisibilityPresentation(getPermittedGroups(entity), getPermittedUsers(entity))
        }

        @JvmStatic
        fun getVisibilityPresentation(adapter: NotificationEntityAdapter): String {
            return getVisibilityPresentation(adapter.adaptedEntity)
        }

        @JvmStatic
        fun hasSameVisibility(first: Entity, second: Entity): Boolean {
            // Sets make the comparison ignore order and repeats, so groups [A, B] and [B, A]
            // match.
            val firstGroups = getPermittedGroups(first).toSet()
            val secondGroups = getPermittedGroups(second).toSet()
            // Users are loaded and compared only when the groups already match, because differing
            // groups already decide the result.
            if (firstGroups == secondGroups) {
                val firstUsers = getPermittedUsers(first).toSet()
                val secondUsers = getPermittedUsers(second).toSet()
                return firstUsers == secondUsers
            }
            return false
        }

        @JvmStatic
        fun hasSameVisibility(first: NotificationIssueAdapter, second: NotificationIssueAdapter): Boolean {
            return hasSameVisibility(first.adaptedEntity, second.adaptedEntity)
        }

        private fun getImageUrl(imageName: String): String {
            return UrlUtil.getClasspathResourceUri(imageName, true)
        }

        private fun getPermittedGroups(entity: Entity): List<XdUserGroup> {
            // Entities of any other type get an empty list rather than an error, which lets the
            // visibility helpers accept any entity.
            val xdEntity = entity.toXd<XdEntity>()
            if (xdEntity is XdVisibilityEntity) {
                return xdEntity.permittedGroup.toList()
            }
            return emptyList()
        }

        private fun getPermittedUsers(entity: Entity): List<XdUser> {
            val xdEntity = entity.toXd<XdEntity>()
            if (xdEntity is XdVisibilityEntity) {
                return xdEntity.permittedUser.toList()
            }
            return emptyList()
        }

        @JvmStatic
        fun getAvatarUrl(user: Entity): String {
            // With Ring enabled, the avatar comes from the anonymization service, which may
            // substitute an anonymized avatar; otherwise every user gets the same default URL from
            // the "defaultAvatarUrl" bean.
            if (ringConfig.isEnabled) {
                return userAnonymizationService.getAbsoluteAvatarUrlOrAnonymize(user.toXd())
            }
            return (ServiceLocator.getBean("defaultAvatarUrl") as DefaultAvatarUrlHolder).url
        }

        @JvmStatic
        fun getSettingUrl(to: Entity): String {
            return locationService.getAbsoluteUrl(notificationsProfileRelativeUrl(to))
        }

        @JvmStatic
        fun getSettingUrlWithMute(to: Entity, issue: NotificationIssueAdapter): String {
            // The signed token binds the recipient to this issue with the UNSUBSCRIBE duration and
            // is URL-encoded so it can sit in the query string as is.
            val token = entitySigningService.newSign(to.toXd(), issue.adaptedEntity.toXd(), SignatureDuration.UNSUBSCRIBE).urlEncode()
            return "${locationService.absolutePath}/api/unsubscribe?token=$token"
        }

        private fun notificationsProfileRelativeUrl(user: Entity): String {
            // The profile path uses the user's Ring id rather than the local entity id.
            return "/users/" + ringDataStore.getUserRingId(user.toXd()) + "?tab=notifications"
        }

        /**
         * If no ordered provider exists for the tag, the query interpolates as the text "null";
         * otherwise it is URL-encoded here.
         */
        @JvmStatic
        fun getTaggedIssuesUrl(tag: Entity): String {
            val orderedIssuesProvider = hierarchyRootsOrderProvider.getOrderedIssuesProvider(tag.toXd())
            val issuesQuery = orderedIssuesProvider?.query?.urlEncode()
            return locationService.getAbsoluteUrl("/issues?q=$issuesQuery")
        }

        @JvmStatic
        fun getCommentUrl(comment: CommentAdapter): String {
            // Only issue comments have an issue page to point at, so any other comment type throws
            // here.
            val xdComment = comment.adaptedEntity.toXd<XdEntity>() as? XdIssueComment
                    ?: throw IllegalArgumentException("Cannot create url fo non-issue comment")
            return locationService.getAbsoluteUrl("/issue/${xdComment.container.idReadable}#comment=${comment.id}")
        }

        @JvmStatic
        fun getCommentReplyUrl(comment: CommentAdapter): String? {
            // Unlike getCommentUrl, a non-issue comment gives null here instead of throwing, so
            // templates can omit the reply link.
            val xdComment = comment.adaptedEntity.toXd<XdEntity>() as? XdIssueComment
                    ?: return null
            // Null is also returned when the comment type has no create permission, or when the
            // logged-in user lacks that permission in the issue's project.
            val createPermission = securityService.getCreatePermission(xdComment) ?: return null
            return if (xdLoggedInUser.hasPermissionInProject(createPermission, xdComment.container.project))
                locationService.getAbsoluteUrl("/issue/${xdComment.container.idReadable}?replyTo=${comment.id}")
            else
                null
        }

        @JvmStatic
        fun getAttachmentUrl(attachment: Entity): String? {
            val xdAttachment = attachment.toXd() as XdBaseAttachment
            // Removed attachments get no link, and the rest get a file URL signed with the
            // NOTIFICATIONS duration.
            return if (xdAttachment.removed)
                null
            else
                persistentFileService.urlOf(attachment.toXd(), null, null, true, SignatureDuration.NOTIFICATIONS)
        }

        @JvmStatic
        fun getPossessiveName(from: Entity, to: Entity): String {
            // A recipient reading about themselves sees the localized "Utils.you" message; anyone
            // else sees the sender's visible name, and the cast throws if from is not a user.
            return if (EntityOperations.equals(from, to)) localizer.localizedMsg("Utils.you") else (from.toXd() as XdUser).visibleName
        }

        @JvmStatic
        fun getTrimmedTagName(tag: Entity): String {
            // An 80-character name becomes its first 75 characters plus "...", 78 in total, while
            // a name of exactly 75 characters stays unchanged.
            val maxLength = 75
            var name = (tag.toXd() as XdIssueTag).name
            if (name.length > maxLength) {
                name = name.substring(0, maxLength) + "..."
            }
            return name
        }

        @JvmStatic
        fun inUserTimeZone(date: Long?): String {
            // Joda treats a null instant as the current time, so a null date prints "now" in the
            // user's time zone and locale.
            return dateFormats.humanDateTime
                    .withLocale(localizer.locale)
                    .print(DateTime(date, userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone))
        }

        @JvmStatic
        fun getTagStyle(tag: Entity): String {
            val color = (tag.toXd() as XdIssueTag).color
            val builder = StringBuilder()
                    .append("color: ").append(color.fg).append("; background: ").append(color.bg).append(";")

            // Every color except IndexedPallet.C10 also gets a border in its background color,
            // giving "...; border-color: <bg>;".
            if (color != IndexedPallet.C10) {
                builder.append(" border-color: ").append(color.bg).append(";")
            }

            return builder.toString()
        }
    }
}
