/*
 * Keeps the ordinals of work item types consistent with the global work type sorting when a type
 * is added or edited. With no sorting property, a new type is placed after the highest existing
 * ordinal. Otherwise the whole list is renumbered by the apply helper declared beside
 * WorkTypeSortingListener.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.XdWorkTypeSorting
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class WorkTypeElementSortingListener : SelfRegisteredXdListener<XdWorkItemType>() {

    override fun addedSync(added: XdWorkItemType) {
        val sorting = XdWorkTypeSorting.get().property
        if (sorting == null) {
            // For example, if the largest ordinal is 3, the new type gets 4. If the sequence is
            // empty, the fallback of 0 gives 1.
            val num = XdWorkItemType.all().asSequence().map { it.ordinal }.maxOrNull() ?: 0
            added.ordinal = num + 1
            return
        }
        // Renumbers every type, including the one just added.
        sorting.apply()
    }

    override fun updatedSync(old: XdWorkItemType, current: XdWorkItemType) {
        val entity = old.entity as TransientEntity
        // nothing to re-sort when only the excluded property changed
        if (!EntityOperations.hasChangesExcepting(entity, arrayOf(WorkTypeElementSortingListenerUpdatedSyncClosure.getDBName(XdWorkItemType::class.entityType)))) return
        // Without a sorting property, edits leave all ordinals unchanged.
        XdWorkTypeSorting.get().property?.apply()
    }
}
