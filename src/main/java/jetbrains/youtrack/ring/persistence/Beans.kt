/*
 * Top-level getters that look up the ring settings and the integration log bean again on every
 * read.
 */
package jetbrains.youtrack.ring.persistence

import jetbrains.springframework.configuration.runtime.ServiceLocator

val ringSettings
  get() = XdRingSettings.get()

val persistentLog
  get() = ServiceLocator.getBean("persistentHubIntegrationLog") as PersistentHubIntegrationLog
