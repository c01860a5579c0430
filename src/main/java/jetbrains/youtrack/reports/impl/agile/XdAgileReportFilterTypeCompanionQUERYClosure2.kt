package jetbrains.youtrack.reports.impl.agile

/**
 * Init of the QUERY constant: the filter type has no stored fields, the constant is its name.
 */
internal object XdAgileReportFilterTypeCompanionQUERYClosure2 : (XdAgileReportFilterType) -> Unit {
    override fun invoke(type: XdAgileReportFilterType) {}
}
