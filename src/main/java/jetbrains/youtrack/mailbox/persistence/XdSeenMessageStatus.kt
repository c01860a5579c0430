/*
 * Defines a stored enumeration of outcomes for a seen mailbox message, each with error and retry
 * flags and a localized label. The companion registers each value with an initializer that sets
 * its two flags, and the presentation property maps each value to its text.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.mailbox.Localization

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdBooleanProp

@Suppress("PropertyName")
class XdSeenMessageStatus(entity: Entity) : XdEnumEntity(entity) {
    /**
     * Values are kept under the entity type name "SeenMessageStatus" in the legacy store
     * container.
     */
    companion object : XdEnumEntityType<XdSeenMessageStatus>("SeenMessageStatus", LegacyStoreContainer) {
        val AUTO_REPLY_ATTACHED by enumField {
            error = false
            retry = false
        }
        val BANNED_USER by enumField {
            error = true
            retry = false
        }
        /**
         * Of the inline-initialized values, only COMMAND_FAILED has retry set to true.
         */
        val COMMAND_FAILED by enumField {
            error = true
            retry = true
        }
        val COMMENT_CREATED by enumField {
            error = false
            retry = false
        }
        val FILTERED_MESSAGE by enumField {
            error = false
            retry = false
        }
        /**
         * Flags for this and the following values come from the initializer object passed as init,
         * not from an inline block.
         */
        val INVALID_EMAIL_FORMAT: XdSeenMessageStatus by enumField(init = XdSeenMessageStatusCompanionINVALIDEMAILFORMATClosure2)
        val ISSUE_CREATED by enumField(init = XdSeenMessageStatusCompanionISSUECREATEDClosure2)
        val NO_PERMISSIONS_USER by enumField(init = XdSeenMessageStatusCompanionNOPERMISSIONSUSERClosure2)
        val UNRESOLVED_USER by enumField(init = XdSeenMessageStatusCompanionUNRESOLVEDUSERClosure2)
        val YOUTRACK_NOTIFICATION by enumField(init = XdSeenMessageStatusCompanionYOUTRACKNOTIFICATIONClosure2)
    }

    /**
     * The setters are internal, so code outside this module can read the flags but not change
     * them.
     */
    var error by xdBooleanProp()
        internal set
    var retry by xdBooleanProp()
        internal set

    /**
     * Matches this instance against the companion values; any value without a branch gets a plain,
     * non-localized fallback string.
     */
    val presentation: String
        get() = when (this) {
            AUTO_REPLY_ATTACHED -> Localization.autoReplyAttached()
            BANNED_USER -> Localization.emailFromBannedUser()
            COMMAND_FAILED -> Localization.commandFailed()
            COMMENT_CREATED -> Localization.commentCreated()
            FILTERED_MESSAGE -> Localization.emailFiltered()
            INVALID_EMAIL_FORMAT -> Localization.emailHasInvalidFormat()
            ISSUE_CREATED -> Localization.issueCreated()
            NO_PERMISSIONS_USER -> Localization.emailFromUserWithoutPermissions()
            UNRESOLVED_USER -> Localization.emailFromUnresolvedUser()
            YOUTRACK_NOTIFICATION -> Localization.notificationAttached()
            else -> "No localized status for $this"
        }
}
