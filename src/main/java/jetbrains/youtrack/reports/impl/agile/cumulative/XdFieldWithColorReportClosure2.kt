package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.charisma.customfields.persistence.fields.XdField
import kotlinx.dnq.query.XdMutableQuery
import kotlin.reflect.KProperty1

/**
 * The report side of a series' parent link.
 */
internal val XdFieldWithColorReportClosure2: KProperty1<XdIndependentCumulativeFlowReport, XdMutableQuery<XdFieldWithColor>> =
        XdIndependentCumulativeFlowReport::series

/**
 * A series is shown by the name of its value.
 */
internal val XdField.presentation: String get() = name
