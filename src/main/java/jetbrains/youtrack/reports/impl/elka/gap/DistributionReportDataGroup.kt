/*
 * Exposes one distribution group from a GroupJson as a read-only singleton entity, reading its
 * presentation and values from the wrapped group.
 */
package jetbrains.youtrack.reports.impl.elka.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.util.SingletonEntity
import jetbrains.youtrack.reports.impl.elka.GroupJson

open class DistributionReportDataGroup(private val _group: GroupJson? = null) : SingletonEntity() {
    open val presentation: String? by readOnlyDelegate { group.presentation }
    /**
     * The values are copied into a new List.
     */
    open val values: List<Int> by readOnlyDelegate { group.values.toList() }

    override fun canAccess(): Boolean {
        return true
    }

    @get:JsonIgnore
    private val group: GroupJson
        get() {
            // Reading presentation or values on an instance built without a group throws here.
            return _group ?: throw NullPointerException("Not initialized with json group")
        }
}
