/*
 * Base for polymorphic notification JSON; Jackson picks the subclass by the "type" property and
 * falls back to NotificationJSON.
 */
package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = NotificationJSON::class)
abstract class RootNotification {

    abstract val header: String?
}
