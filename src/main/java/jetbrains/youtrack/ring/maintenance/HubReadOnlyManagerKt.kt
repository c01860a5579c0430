/*
 * Looks up the Hub read-only manager bean by name on each access.
 */
package jetbrains.youtrack.ring.maintenance

import jetbrains.springframework.configuration.runtime.ServiceLocator

val hubReadOnlyManager: HubReadOnlyManager
    get() = ServiceLocator.getBean("hubReadOnlyManager") as HubReadOnlyManager
