/*
 * Exposes Spring beans as top-level properties: each getter asks ServiceLocator for the bean under
 * a fixed name and casts it, so a bean of another type fails only when read.
 */
package jetbrains.charisma.main

import jetbrains.mps.webr.userManagement.runtime.SecurityNavigator
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingTelemetry
import jetbrains.youtrack.gaprest.db.GapStoreProvider

/**
 * Looked up by bean name on every read.
 */
val gapStoreProvider: GapStoreProvider
    get() = ServiceLocator.getBean("gapStoreProvider") as GapStoreProvider

val securityNavigator: SecurityNavigator
    get() = ServiceLocator.getBean("securityNavigator") as SecurityNavigator

val ringTelemetry: RingTelemetry
    get() = ServiceLocator.getBean("ringTelemetry") as RingTelemetry

val applicationReleaseDateManager: ApplicationReleaseDateManager
    get() = ServiceLocator.getBean("applicationReleaseDateManager") as ApplicationReleaseDateManager
