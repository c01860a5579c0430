package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.reports.impl.XdAggregationPolicy

/**
 * The field whose values a report sums instead of counting issues: votes or a number or period
 * custom field.
 */
open class ReportAggregationPolicy : ReportFieldProvider() {
    override val xdEntity: XdAggregationPolicy by entityDelegate()

    override var field: FilterField by delegate {
        FilterFieldLink("predefinedFieldPresentation", "customFieldPrototype")
    }
}
