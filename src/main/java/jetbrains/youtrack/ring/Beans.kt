/*
 * Exposes shared services, name-to-string markers and hub event counters as top-level read-only
 * properties. Each getter asks ServiceLocator for the bean by name on every read and casts it, so
 * nothing is cached here and a bean of the wrong type throws ClassCastException on access.
 */
package jetbrains.youtrack.ring

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser

val ringAuditLog: RingAuditLog get() = ServiceLocator.getBean("ringAuditLog") as RingAuditLog
/**
 * The generic cast is unchecked, so the key and value types are not verified when the map is read.
 */
val mergeMarkers: ConcurrentHashMap<Any, String> get() = ServiceLocator.getBean("mergeMarkers") as ConcurrentHashMap<Any, String>
val remoteApiSyncService: RemoteApiSyncService get() = ServiceLocator.getBean("remoteApiSyncService") as RemoteApiSyncService
/**
 * The received, processed, failed and ignored counters are shared AtomicIntegers, so concurrent
 * increments from different threads do not lose updates.
 */
val receivedHubEventsCounter: AtomicInteger get() = ServiceLocator.getBean("receivedHubEventsCounter") as AtomicInteger
val processedHubEventsCounter: AtomicInteger get() = ServiceLocator.getBean("processedHubEventsCounter") as AtomicInteger
val failedHubEventsCounter: AtomicInteger get() = ServiceLocator.getBean("failedHubEventsCounter") as AtomicInteger
val ignoredHubEventsCounter: AtomicInteger get() = ServiceLocator.getBean("ignoredHubEventsCounter") as AtomicInteger
val hubEventSyncUser: XdUser get() = ServiceLocator.getBean("hubEventSyncUser") as XdUser
