package jetbrains.youtrack.timetracking.persistence

/**
 * Init of the MINUTES constant: the format has no properties of its own, the constant is its name.
 */
internal object XdPeriodFieldFormatCompanionMINUTESClosure2 : (XdPeriodFieldFormat) -> Unit {
    override fun invoke(format: XdPeriodFieldFormat) {}
}
