package jetbrains.youtrack.reports.impl.agile

/**
 * Init of the COUNT constant: the axis has no stored fields, the constant is its name.
 */
internal object XdBurndownYAxisCompanionCOUNTClosure2 : (XdBurndownYAxis) -> Unit {
    override fun invoke(axis: XdBurndownYAxis) {}
}
