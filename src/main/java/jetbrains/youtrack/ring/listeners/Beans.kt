/*
 * Top-level getters give code outside injection access to shared services. Each read looks the
 * bean up by name in ServiceLocator and casts it, so a missing or differently typed bean fails
 * only at the point of use.
 */
package jetbrains.youtrack.ring.listeners

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.HubProjectTeamListener
import jetbrains.youtrack.ring.listeners.hub.AggregatingPermissionChangeListener

val bundleRestClient: BundleRestClient get() = ServiceLocator.getBean("bundleRestClient") as BundleRestClient

val dbListenersInstaller: DbListenersInstaller get() = ServiceLocator.getBean("dbListenersInstaller") as DbListenersInstaller

val teamToAssigneeListener: HubProjectTeamListener get() = ServiceLocator.getBean("teamToAssigneeListener") as HubProjectTeamListener

val aggregatingPermissionChangeListener: AggregatingPermissionChangeListener get() = ServiceLocator.getBean("aggregatingPermissionChangeListener") as AggregatingPermissionChangeListener
