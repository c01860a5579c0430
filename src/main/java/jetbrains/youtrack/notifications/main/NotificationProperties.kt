/*
 * Top-level accessors for the typed keys used to store and read values in notification data. Each
 * getter looks up, on every access, the ServiceLocator bean whose name equals the property's own
 * name, and casts it to NotificationDataProperty of the expected type. Because generics are
 * erased, the cast checks only the raw NotificationDataProperty type, so a bean carrying values of
 * another type is not detected here.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter

/**
 * The as cast throws if the bean is null or not a NotificationDataProperty; the same holds for
 * every accessor below.
 */
val reasonNotificationProperty: NotificationDataProperty<NotificationReason>
    get() =
        ServiceLocator.getBean("reasonNotificationProperty") as NotificationDataProperty<NotificationReason>

/**
 * Values are a map from string keys to nullable strings.
 */
val applicationInfoNotificationProperty: NotificationDataProperty<Map<String, String?>>
    get() =
        ServiceLocator.getBean("applicationInfoNotificationProperty") as NotificationDataProperty<Map<String, String?>>

val clusterRootNotificationProperty: NotificationDataProperty<NotificationIssueAdapter>
    get() =
        ServiceLocator.getBean("clusterRootNotificationProperty") as NotificationDataProperty<NotificationIssueAdapter>

/**
 * Holds a single change, while changesNotificationProperty holds a collection of them.
 */
val changeNotificationProperty: NotificationDataProperty<NotificationChangeAdapter>
    get() =
        ServiceLocator.getBean("changeNotificationProperty") as NotificationDataProperty<NotificationChangeAdapter>

val changesNotificationProperty: NotificationDataProperty<Collection<NotificationChangeAdapter>>
    get() =
        ServiceLocator.getBean("changesNotificationProperty") as NotificationDataProperty<Collection<NotificationChangeAdapter>>

val onlyViaDuplicateNotificationProperty: NotificationDataProperty<Boolean>
    get() =
        ServiceLocator.getBean("onlyViaDuplicateNotificationProperty") as NotificationDataProperty<Boolean>

val initNotificationNotificationProperty: NotificationDataProperty<Boolean>
    get() =
        ServiceLocator.getBean("initNotificationNotificationProperty") as NotificationDataProperty<Boolean>

val lastNotificationNotificationProperty: NotificationDataProperty<Boolean>
    get() =
        ServiceLocator.getBean("lastNotificationNotificationProperty") as NotificationDataProperty<Boolean>

/**
 * Typed by the raw Entity rather than a wrapper class.
 */
val tagNotificationProperty: NotificationDataProperty<Entity>
    get() =
        ServiceLocator.getBean("tagNotificationProperty") as NotificationDataProperty<Entity>

val messageIdNotificationProperty: NotificationDataProperty<String>
    get() =
        ServiceLocator.getBean("messageIdNotificationProperty") as NotificationDataProperty<String>

val eventNotificationProperty: NotificationDataProperty<EventNotificationAdapter>
    get() =
        ServiceLocator.getBean("eventNotificationProperty") as NotificationDataProperty<EventNotificationAdapter>

/**
 * getTestMessage sets this to its baseUrl argument, which may be null.
 */
val urlNotificationProperty: NotificationDataProperty<String>
    get() =
        ServiceLocator.getBean("urlNotificationProperty") as NotificationDataProperty<String>

/**
 * Subject, HTML body and text body are three independent string keys; setting one does not fill
 * the others.
 */
val subjectNotificationProperty: NotificationDataProperty<String>
    get() =
        ServiceLocator.getBean("subjectNotificationProperty") as NotificationDataProperty<String>

val htmlBodyNotificationProperty: NotificationDataProperty<String>
    get() =
        ServiceLocator.getBean("htmlBodyNotificationProperty") as NotificationDataProperty<String>

val textBodyNotificationProperty: NotificationDataProperty<String>
    get() =
        ServiceLocator.getBean("textBodyNotificationProperty") as NotificationDataProperty<String>
