package jetbrains.youtrack.reports.impl.agile

/**
 * Init of the ESTIMATION constant: the axis has no stored fields, the constant is its name.
 */
internal object XdBurndownYAxisCompanionESTIMATIONClosure2 : (XdBurndownYAxis) -> Unit {
    override fun invoke(axis: XdBurndownYAxis) {}
}
