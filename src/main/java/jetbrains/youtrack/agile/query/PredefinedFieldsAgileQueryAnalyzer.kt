/*
 * Adds a warning when a query field falls into one of four groups: time-tracking fields, the
 * saved-query field, the commented-by field, or the instant (time-based) fields. It always returns
 * true, so it never blocks the query.
 */
package jetbrains.youtrack.agile.query

import jetbrains.charisma.keyword.predefinedFieldCommentedBy
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.charisma.parser.usedValuesUtil
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.query.AgileQueryAnalyzer
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.stereotype.Service

@Service
class PredefinedFieldsAgileQueryAnalyzer : AgileQueryAnalyzer {
    override fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String>, errors: MutableList<String>): Boolean {
        // The loop returns as soon as one field matches, so a query gives at most one warning from
        // this analyzer. Fields after that match are not checked.
        for (field in usedValuesUtil.getFieldValues(parseResult).keys) {
            // The branches are tested in order. A field that is both time-tracking related and an
            // instant field gets only the time-tracking warning.
            when {
                timeTrackingProvider.isTimeTrackingRelated(field) -> {
                    warnings += localizer.localizedMsg("AgileQueryAnalyzer.timeTrackingFields")
                    return true
                }
                field == predefinedFieldSavedQuery -> {
                    warnings += localizer.localizedMsg("AgileQueryAnalyzer.savedQueryWarning")
                    return true
                }
                field == predefinedFieldCommentedBy -> {
                    warnings += localizer.localizedMsg("AgileQueryAnalyzer.commentedByWarning")
                    return true
                }
                predefinedFieldService.instantFields.contains(field) -> {
                    warnings += localizer.localizedMsg("AgileQueryAnalyzer.timeBasedFiltersWarning")
                    return true
                }
            }
        }
        // Also reached when no field matches or the query uses no fields, in which case nothing is
        // added.
        return true
    }
}
