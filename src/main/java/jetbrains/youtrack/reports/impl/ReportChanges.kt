package jetbrains.youtrack.reports.impl

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getRemovedLinks
import kotlin.reflect.KProperty1

/**
 * True when the set of linked entities differs from the stored one: an entity removed and added
 * back in the same transaction is no change.
 */
fun <R : XdEntity, T : XdEntity> R.hasRealChanges(property: KProperty1<R, XdMutableQuery<T>>): Boolean {
    val added = getAddedLinks(property).toList().toSet()
    val removed = getRemovedLinks(property).toList().toSet()
    return added != removed
}
