/*
 * Contract for entity type T and event type E: create a link event on a container whose other end
 * is known only by an external id, then convert such stub events in batches.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity

interface StubLinkHandler<T : XdEntity, E : XdAbstractEvent> {

  fun createStubLinkEvent(
        container: T,
        author: XdUser,
        timestamp: Long,
        linkTypeName: String,
        outward: Boolean,
        externalLinkedContainerId: String
  ): E

  fun convertInBatchesStubEvents()
}
