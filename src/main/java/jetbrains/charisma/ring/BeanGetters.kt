/*
 * Exposes the ring data store bean to Java as a static method.
 */
@file:JvmName("BeanGetters")

package jetbrains.charisma.ring

import jetbrains.youtrack.api.ring.RingDataStore

fun getRingDataStore(): RingDataStore = ringDataStore
