/*
 * Fetches the dependentDeserializerPool bean from ServiceLocator on every call and returns its
 * topoSortedDeserializers list.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getDependentDeserializers(): List<NotificationPropertyDeserializer> = (ServiceLocator.getBean("dependentDeserializerPool") as DependentDeserializerPool).topoSortedDeserializers
