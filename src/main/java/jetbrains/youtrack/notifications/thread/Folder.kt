package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.persistent.security.SecurityCache

/**
 * A feed of the notification inbox: the message sources it shows, whether it is shown and to
 * whom, and when the user last opened it.
 */
interface Folder {
    val id: String

    val sources: List<MessageSource>

    val isEnabled: Boolean

    // A personal folder shows the messages of the user, the others are shared by all users
    val isPersonal: Boolean

    var lastSeen: Long

    /**
     * The time of the newest message of the folder that the user may read.
     */
    fun getAccessibleLastNotified(selector: MessageSelector, securityCache: SecurityCache): Long

    /**
     * The time of the newest message of the folder.
     */
    fun getLastNotified(selector: MessageSelector): Long
}
