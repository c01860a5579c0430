/*
 * Wraps a LinkedWorkTypeMetaJson as an always-accessible read-only resource with the fixed id
 * "work_type_meta", exposing the work type's name and id.
 */
package jetbrains.youtrack.reports.impl.time.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.reports.impl.time.LinkedWorkTypeMetaJson

open class LinkedWorkTypeMetaData(@JsonIgnore val workType: LinkedWorkTypeMetaJson) : DelegateProvider<LinkedWorkTypeMetaData>() {
    open override val id: String = "work_type_meta"

    open val name: String by readOnlyDelegate { workType.name }

    open override fun canAccess() = true


    /**
     * The work type's own id goes here because id already holds the fixed resource id.
     */
    open val workTypeId: String by readOnlyDelegate { workType.id }
}
