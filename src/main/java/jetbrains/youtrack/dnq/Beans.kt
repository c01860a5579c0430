package jetbrains.youtrack.dnq

import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The multiplexer that tells the entity listeners of the store's changes.
 */
val transientChangesMultiplexer: TransientChangesMultiplexer get() = ServiceLocator.getBean("eventsMultiplexer") as TransientChangesMultiplexer
