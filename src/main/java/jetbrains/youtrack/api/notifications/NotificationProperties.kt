/*
 * Top-level getters hand out the shared NotificationDataProperty keys used to read and write
 * NotificationData. None of them caches: each read asks ServiceLocator for the bean whose name
 * matches the getter. The result is then cast to the declared key type. Because generic type
 * arguments are erased, the cast checks only that the bean is a NotificationDataProperty, not its
 * payload type.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandList

/**
 * Unlike most keys here, this one carries a NotificationIssueAdapter rather than a raw Entity.
 */
val issueNotificationProperty: NotificationDataProperty<NotificationIssueAdapter>
    get() = ServiceLocator.getBean("issueNotificationProperty") as NotificationDataProperty<NotificationIssueAdapter>

val recipientNotificationProperty: NotificationDataProperty<Entity>
    get() = ServiceLocator.getBean("recipientNotificationProperty") as NotificationDataProperty<Entity>
val senderNotificationProperty: NotificationDataProperty<Entity>
    get() = ServiceLocator.getBean("senderNotificationProperty") as NotificationDataProperty<Entity>
val commentNotificationProperty: NotificationDataProperty<Entity>
    get() = ServiceLocator.getBean("commentNotificationProperty") as NotificationDataProperty<Entity>
val projectNotificationProperty: NotificationDataProperty<Entity>
    get() = ServiceLocator.getBean("projectNotificationProperty") as NotificationDataProperty<Entity>
val commandListNotificationProperty: NotificationDataProperty<ICommandList>
    get() = ServiceLocator.getBean("commandListNotificationProperty") as NotificationDataProperty<ICommandList>
val exceptionNotificationProperty: NotificationDataProperty<Throwable>
    get() = ServiceLocator.getBean("exceptionNotificationProperty") as NotificationDataProperty<Throwable>
/**
 * The header and support-email keys carry plain strings, while the command-list and exception keys
 * carry ICommandList and Throwable.
 */
val headerNotificationProperty: NotificationDataProperty<String>
    get() = ServiceLocator.getBean("headerNotificationProperty") as NotificationDataProperty<String>
val supportEmailNotificationProperty: NotificationDataProperty<String>
    get() = ServiceLocator.getBean("supportEmailNotificationProperty") as NotificationDataProperty<String>
