/*
 * Adds one warning when the board query contains free-text search. It always returns true, so text
 * search is flagged but never rejected.
 */
package jetbrains.youtrack.agile.query

import jetbrains.charisma.parser.usedValuesUtil
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.query.AgileQueryAnalyzer
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.stereotype.Service

@Service
class TextNodeAgileQueryAnalyzer : AgileQueryAnalyzer {
    override fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String>, errors: MutableList<String>) : Boolean {
        if (usedValuesUtil.hasTextSearch(parseResult)) {
            warnings += localizer.localizedMsg("AgileQueryAnalyzer.textSearchIsNotAllowed")
        }
        return true
    }
}
