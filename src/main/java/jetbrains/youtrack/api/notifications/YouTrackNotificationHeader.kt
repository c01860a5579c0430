/*
 * Enumerates notification header kinds, each pairing a localization key with a short fixed alias;
 * the display value is resolved through the localizer on every call, while the alias is returned
 * as stored.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.l10n.localizer

/**
 * valueId is only used as a message key for the localizer and is never returned directly; alias is
 * returned unchanged.
 */
enum class YouTrackNotificationHeader(private val valueId: String, private val alias: String) : NotificationHeader {
    CREATED_ISSUE("CharismaNotificationHeader.New", "CR_IS"),
    ASSIGNED_ISSUE("CharismaNotificationHeader.Assigned", "AS_IS"),
    UPDATED_ISSUE("CharismaNotificationHeader.Updated", "UP_IS"),
    RESOLVED_ISSUE("CharismaNotificationHeader.Resolved", "RS_IS"),
    COMMENTED_ISSUE("CharismaNotificationHeader.Commented", "CM_IS"),
    ISSUE_VOTE("CharismaNotificationHeader.Vote", "VT_IS"),
    ISSUE_TAGGED("CharismaNotificationHeader.Tagged", "TA_IS"),
    ISSUE_UNTAGGED("CharismaNotificationHeader.Untagged", "UT_IS"),
    BACKUP_STATUS("CharismaNotificationHeader.Backup", "BK_ST"),
    SIMPLE("CharismaNotificationHeader.Simple", "SM");

    override fun getValue(): String = localizer.localizedMsg(valueId)

    override fun getAlias(): String {
        return alias
    }
}
