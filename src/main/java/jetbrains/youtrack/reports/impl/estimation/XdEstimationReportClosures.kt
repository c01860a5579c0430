package jetbrains.youtrack.reports.impl.estimation

/**
 * Where the group-by field of an estimation report is kept: a predefined field's name, a custom
 * field's prototype, or a board.
 */
internal val XdEstimationReportFieldAdapterClosure = XdEstimationReport::groupByPresentation
internal val XdEstimationReportFieldAdapterClosure2 = XdEstimationReport::groupBy
internal val XdEstimationReportFieldAdapterClosure3 = XdEstimationReport::board

/**
 * The settings whose change makes the report's data stale: the estimation field, the grouping and
 * the attached fields.
 */
internal val XdEstimationReportRequiresRecalculationClosure = XdEstimationReport::estimationField
internal val XdEstimationReportRequiresRecalculationClosure2 = XdEstimationReport::groupBy
internal val XdEstimationReportRequiresRecalculationClosure3 = XdEstimationReport::groupByPresentation
internal val XdEstimationReportRequiresRecalculationClosure4 = XdEstimationReport::attachedFields
