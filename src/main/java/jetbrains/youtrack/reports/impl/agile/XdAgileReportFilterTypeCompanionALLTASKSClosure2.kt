package jetbrains.youtrack.reports.impl.agile

/**
 * Init of the ALL_TASKS constant: the filter type has no stored fields, the constant is its name.
 */
internal object XdAgileReportFilterTypeCompanionALLTASKSClosure2 : (XdAgileReportFilterType) -> Unit {
    override fun invoke(type: XdAgileReportFilterType) {}
}
