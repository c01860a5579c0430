/*
 * Contract for a job that stores one notification and may return a string.
 */
package jetbrains.youtrack.notifications.persist

interface NotificationPersistJob {
    val contentInfo : String
    val reasonInfo : String
    fun persist(): String?
}
