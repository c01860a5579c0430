/*
 * Exposes Spring beans as top-level read-only properties. Each getter looks its bean up by name
 * through ServiceLocator on every access and casts it with `as`, so a bean of another type throws
 * at the point of use. Nothing is cached between calls.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.ring.cache.HubUuidCache
import jetbrains.youtrack.ring.export.IncrementalExporter
import jetbrains.youtrack.ring.sync.service.RingService

/**
 * The four RingService properties differ only in the bean name passed to getBean.
 */
val youtrackService: RingService get() = ServiceLocator.getBean("youTrackService") as RingService

val youtrackMobileService: RingService get() = ServiceLocator.getBean("youTrackMobileService") as RingService

val slackIntegrationService: RingService get() = ServiceLocator.getBean("slackIntegrationService") as RingService

val hubService: RingService get() = ServiceLocator.getBean("hubService") as RingService

val incrementalHubExporter: IncrementalExporter get() = ServiceLocator.getBean("incrementalExporter") as IncrementalExporter

val hubUserResolver: RingUserResolver get() = ServiceLocator.getBean("ringUserResolver") as RingUserResolver

val hubUuidCache: HubUuidCache get() = ServiceLocator.getBean("hubUuidCache") as HubUuidCache

val hubImportSynchronizer: HubImportSynchronizer get() = ServiceLocator.getBean("hubImportSynchronizer") as HubImportSynchronizer
