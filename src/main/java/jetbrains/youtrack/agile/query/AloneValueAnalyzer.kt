/*
 * Adds one warning when the query contains a standalone value that is neither a grouped state
 * value nor a project value. It never blocks the query.
 */
package jetbrains.youtrack.agile.query

import jetbrains.charisma.customfields.complex.state.parser.GroupStateFieldValue
import jetbrains.charisma.parser.usedValuesUtil
import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.youtrack.agile.persistence.query.AgileQueryAnalyzer
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.agile.persistence.XdAgile
import org.springframework.stereotype.Service

@Service
class AloneValueAnalyzer : AgileQueryAnalyzer {
    override fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String>, errors: MutableList<String>) : Boolean {
        // The warning is added once, however many values match. For example, a query whose only
        // standalone values are project values gets no warning.
        if (usedValuesUtil.getAloneFieldValues(parseResult).any { it !is GroupStateFieldValue && it !is ProjectFieldValue }) {
            warnings += localizer.localizedMsg("AgileQueryAnalyzer.aloneValuesWarning")
        }
        return true
    }
}
