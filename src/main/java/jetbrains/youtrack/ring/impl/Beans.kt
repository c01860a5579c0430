/*
 * Top-level accessors for two fixed identifier strings and three Spring beans; each bean getter
 * looks the bean up by name in the service locator and casts it on every read.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingTeamApi

val hubServiceUuid: String get() = "0-0-0-0-0"

val hubGlobalProjectUuid: String get() = "0"

val hubRootRestorer: HubRootRestorer get() = ServiceLocator.getBean("hubRootRestorer") as HubRootRestorer

val hubSecurity: HubSecurityImpl get() = ServiceLocator.getBean("ringSecurity") as HubSecurityImpl

val ringTeamApi: RingTeamApi get() = ServiceLocator.getBean("ringTeamApi") as RingTeamApi
