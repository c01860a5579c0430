/*
 * Looks up the ring data store bean by name on each read.
 */
package jetbrains.charisma.ring

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingDataStore

val ringDataStore: RingDataStore
    get() = ServiceLocator.getBean("ringDataStore") as RingDataStore
