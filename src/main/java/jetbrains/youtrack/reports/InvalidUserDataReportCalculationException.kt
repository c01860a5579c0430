package jetbrains.youtrack.reports

/**
 * A report can't be calculated because of how its user set it up (not because of a fault of the
 * program); the message tells the user what to change.
 */
open class InvalidUserDataReportCalculationException : ReportCalculationException {
    constructor() : super()
    constructor(msg: String) : super(msg)
}
