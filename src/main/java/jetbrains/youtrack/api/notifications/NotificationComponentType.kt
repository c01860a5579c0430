/*
 * Each component carries a file-name suffix, such as "_subject" for EMAIL_SUBJECT.
 */
package jetbrains.youtrack.api.notifications

/**
 * Template component definition.
 */
enum class NotificationComponentType(private val suffix: String) {
    EMAIL_SUBJECT("_subject"), EMAIL_BODY("_email"), JABBER_BODY("_jabber");

    fun suffix(): String {
        return suffix
    }
}
