/*
 * Turns issue link prototypes into event link names: for each prototype, the outward and inward
 * association names, each expanded to added-values and removed-values names, giving four per
 * prototype.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.youtrack.persistent.XdAbstractIssueLinkPrototype
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.toList

internal fun XdQuery<out XdAbstractIssueLinkPrototype>.mapAssociationNames() = toList().flatMap { it.getAssociationNames() }

internal fun XdAbstractIssueLinkPrototype.getAssociationNames() =
  listOf(true, false)
    .flatMap { isOutward ->
      getAssociationName(isOutward).let {
        listOf(XdAbstractEvent.linkToAddedValues(it), XdAbstractEvent.linkToRemovedValues(it))
      }
    }
