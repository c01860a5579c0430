/*
 * Kinds of entity a mention reason can point at, plus a fallback.
 */
package jetbrains.youtrack.notifications.data

enum class MentionReasonType {
    ISSUE,
    COMMENT,
    UNKNOWN
}
