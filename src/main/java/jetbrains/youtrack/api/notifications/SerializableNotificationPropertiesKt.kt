/*
 * Top-level accessor that looks up the serializableNotificationProperties bean through
 * ServiceLocator on every read and returns its property list.
 */
@file:JvmName("SerializableNotificationPropertiesKt")

package jetbrains.youtrack.api.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator

val serializableNotificationProperties: List<SerializableNotificationDataProperty<*, *>>
    get() = (ServiceLocator.getBean("serializableNotificationProperties") as SerializableNotificationProperties).properties
