package jetbrains.youtrack.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter

/**
 * Each property is looked up in the Spring context on every call and cast without a check. A
 * missing bean name fails at lookup, and a bean of another generic type fails only when its value
 * is used.
 */
fun getReasonNotificationProperty(): NotificationDataProperty<NotificationReason> =
        ServiceLocator.getBean("reasonNotificationProperty") as NotificationDataProperty<NotificationReason>

fun getApplicationInfoNotificationProperty(): NotificationDataProperty<Map<String, String?>> =
        ServiceLocator.getBean("applicationInfoNotificationProperty") as NotificationDataProperty<Map<String, String?>>

fun getClusterRootNotificationProperty(): NotificationDataProperty<NotificationIssueAdapter> =
        ServiceLocator.getBean("clusterRootNotificationProperty") as NotificationDataProperty<NotificationIssueAdapter>

fun getChangeNotificationProperty(): NotificationDataProperty<NotificationChangeAdapter> =
        ServiceLocator.getBean("changeNotificationProperty") as NotificationDataProperty<NotificationChangeAdapter>

fun getChangesNotificationProperty(): NotificationDataProperty<Collection<NotificationChangeAdapter>> =
        ServiceLocator.getBean("changesNotificationProperty") as NotificationDataProperty<Collection<NotificationChangeAdapter>>

fun getOnlyViaDuplicateNotificationProperty(): NotificationDataProperty<Boolean> =
        ServiceLocator.getBean("onlyViaDuplicateNotificationProperty") as NotificationDataProperty<Boolean>

fun getInitNotificationNotificationProperty(): NotificationDataProperty<Boolean> =
        ServiceLocator.getBean("initNotificationNotificationProperty") as NotificationDataProperty<Boolean>

fun getLastNotificationNotificationProperty(): NotificationDataProperty<Boolean> =
        ServiceLocator.getBean("lastNotificationNotificationProperty") as NotificationDataProperty<Boolean>

fun getTagNotificationProperty(): NotificationDataProperty<Entity> =
        ServiceLocator.getBean("tagNotificationProperty") as NotificationDataProperty<Entity>

fun getMessageIdNotificationProperty(): NotificationDataProperty<String> =
        ServiceLocator.getBean("messageIdNotificationProperty") as NotificationDataProperty<String>

fun getEventNotificationProperty(): NotificationDataProperty<EventNotificationAdapter> =
        ServiceLocator.getBean("eventNotificationProperty") as NotificationDataProperty<EventNotificationAdapter>

fun getUrlNotificationProperty(): NotificationDataProperty<String> =
        ServiceLocator.getBean("urlNotificationProperty") as NotificationDataProperty<String>

fun getSubjectNotificationProperty(): NotificationDataProperty<String> =
        ServiceLocator.getBean("subjectNotificationProperty") as NotificationDataProperty<String>

fun getHtmlBodyNotificationProperty(): NotificationDataProperty<String> =
        ServiceLocator.getBean("htmlBodyNotificationProperty") as NotificationDataProperty<String>

fun getTextBodyNotificationProperty(): NotificationDataProperty<String> =
        ServiceLocator.getBean("textBodyNotificationProperty") as NotificationDataProperty<String>
