package jetbrains.youtrack.event.persistent

import kotlinx.dnq.XdEntity

/**
 * How the imported and real events of the entity follow one another; null when it has no
 * imported events.
 */
val XdEntity.eventSequenceType: XdEventSequenceType?
    get() = getEventSequenceType()
