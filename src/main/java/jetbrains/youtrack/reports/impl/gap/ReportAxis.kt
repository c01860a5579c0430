package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.reports.impl.XdReportAxis

open class ReportAxis : ReportFieldProvider() {
    override val xdEntity: XdReportAxis by entityDelegate()

    override var field: FilterField by delegate {
        FilterFieldLink("predefinedFieldPresentation", "customFieldPrototype", "board")
    }
}
