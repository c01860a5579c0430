/*
 * Read-only view of one issue field for notifications: display value, optional colours, and flags.
 */
package jetbrains.youtrack.api.notifications

interface NotificationFieldAdapter {
    val name: String
    val value: String
    val backgroundColor: String?
    val foregroundColor: String?
    val isMultiValue: Boolean
    val isReadAccessible: Boolean
    val isUsingMarkup: Boolean
    val type: String
}
