/*
 * Groups a time report by a GroupByTypes value stored as the report entity's "anotherGroupBy"
 * link. The field delegate reads and writes that link through the association helpers, id is taken
 * from the linked value, and updateFrom copies the link only when the incoming entity provides it.
 */
package jetbrains.youtrack.reports.impl.time.gap

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.kt
import jetbrains.youtrack.gaprest.db.util.applyLink
import kotlin.reflect.KProperty

open class WorkItemBasedGrouping : TimeReportsGrouping() {
    // Stored as the "anotherGroupBy" link of the report entity
    var field: GroupByTypes? by nullableDelegate {
        object : LinkDelegate<WorkItemBasedGrouping, GroupByTypes?>(LinkMetaData("anotherGroupBy")) {
            override fun getValue(thisRef: WorkItemBasedGrouping, property: KProperty<*>): GroupByTypes? {
                // Reads the single entity on the link and converts it with kt to the GroupByTypes
                // wrapper.
                return AssociationSemantics.getToOne(thisRef.entity, name(property)).kt<GroupByTypes>()
            }

            override fun setValue(thisRef: WorkItemBasedGrouping, property: KProperty<*>, value: GroupByTypes?) {
                // A null value stores a null target for the link.
                DirectedAssociationSemantics.setToOne(thisRef.entity, name(property), value?.entity)
            }
        }
    }

    override val id: String
        get() = this.field!!.id

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The link is changed only when the incoming entity provides field, so a partial update
        // keeps the stored link.
        if (that.provides(WorkItemBasedGrouping::field)) {
            applyLink(that, WorkItemBasedGrouping::field)
        }
    }
}
