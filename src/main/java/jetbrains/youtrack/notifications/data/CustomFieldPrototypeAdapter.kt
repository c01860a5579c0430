/*
 * Holds a custom field prototype's display name for notifications.
 */
package jetbrains.youtrack.notifications.data

data class CustomFieldPrototypeAdapter(val namePresentation: String)
