/*
 * Converts a persistent report into its REST parameter bean in two steps. First, a type check
 * picks the parameter subclass and fills its type-specific fields. Then the common project and
 * query fields are set on whichever object was picked. The service holds no state, so each call
 * stands on its own.
 */
package jetbrains.youtrack.rest.reports

import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.matrix.gap.IssueReportPresentation
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import jetbrains.youtrack.reports.impl.history.interval.XdAbstractIntervalReport
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import jetbrains.youtrack.reports.plugin.getQuery
import jetbrains.youtrack.reports.plugin.getQueryUrl
import jetbrains.youtrack.rest.project.beans.ProjectShort

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Service

@Service
class ReportParametersRender {

    fun parametersOf(report: XdReport<*>): ReportParameters {
        // The first matching is-check wins, so branch order decides the subclass for any report
        // that fits more than one type. A report that matches none gets a plain ReportParameters
        // with only the common fields.
        val parameters = when (report) {
            is XdMatrixReport -> MatrixReportParameters(IssueReportPresentation.byId(report.presentation).name)
            is XdElkaReport -> CustomDistributionParameters(report.serieses
                .asSequence()
                .map { SeriesSettingsBean(it.name, it.color, it.bar) }
                .toList()
            )
            is XdAbstractIntervalReport -> IntervalReportParameters(report.windowSize)
            is XdFlatDistributionReport -> FlatReportParameters(FlatDistributionReportPresentation.byId(report.presentation).name)
            is XdTimeReport -> TimeReportParameters(report.availablePerUser)
            else -> ReportParameters()
        }

        // Projects here come from readableProjects, while both derived query strings below are
        // built from report.projects. The two lists can therefore differ.
        parameters.projects = report.readableProjects
            .asSequence()
            .map { ProjectShort(it) }
            .toList()
        parameters.query = report.query
        parameters.issuesQuery = getQuery(report.projects, report.query)
        parameters.queryUrl = getQueryUrl(report.projects, report.query)

        return parameters
    }

}
