package jetbrains.youtrack.reports.impl.agile

/**
 * Init of the ESTIMATIONANDSPENTTIME constant: the axis has no stored fields, the constant is its name.
 */
internal object XdBurndownYAxisCompanionESTIMATIONANDSPENTTIMEClosure2 : (XdBurndownYAxis) -> Unit {
    override fun invoke(axis: XdBurndownYAxis) {}
}
