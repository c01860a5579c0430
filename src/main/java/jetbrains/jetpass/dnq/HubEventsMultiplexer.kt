package jetbrains.jetpass.dnq

import jetbrains.exodus.entitystore.TransientChangesMultiplexer

/**
 * The events multiplexer of this service's transient store: it hands the changes of each flushed
 * transaction to the listeners of the entity types.
 */
open class HubEventsMultiplexer : TransientChangesMultiplexer()
