/*
 * Template descriptor that each subclass ties to one event category.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.EventCategory

abstract class EventComponentTemplateDescriptor(fileName: String) : AbstractNotificationTemplateDescriptor(fileName) {
    abstract val eventCategory: EventCategory
}
