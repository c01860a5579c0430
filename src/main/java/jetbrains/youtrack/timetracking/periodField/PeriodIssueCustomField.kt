/*
 * A REST-exposed issue custom field that holds a single PeriodValue. Reads and writes of value go
 * through a delegate bound to the issue and this field, and updateFrom copies state from another
 * entity with PeriodIssueCustomFieldUpdateFromClosure.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.common.SecuredIssueCustomField
import jetbrains.charisma.customfields.common.SingleValueIssueCustomField
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class PeriodIssueCustomField(issue: Issue? = null, pcf: ProjectCustomField? = null) : SecuredIssueCustomField(issue, pcf), SingleValueIssueCustomField<PeriodValue> {

    @RestPublic
    override var value: PeriodValue? by nullableDelegate(PeriodIssueCustomFieldValueClosure2(issue, this))

    override fun updateFrom(that: Entity) {
        this.apply(that, PeriodIssueCustomFieldUpdateFromClosure)
    }
}
