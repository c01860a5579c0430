/*
 * Warns when the board query uses any "has" field check. It only adds the warning and always
 * returns true.
 */
package jetbrains.youtrack.agile.query

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.usedValuesUtil
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.query.AgileQueryAnalyzer
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.stereotype.Service

@Service
class HasFieldValueAgileQueryAnalyzer : AgileQueryAnalyzer {
    override fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String>, errors: MutableList<String>) : Boolean {
        // Only the presence of such checks matters here. The warning is added once, whatever the
        // number of checks.
        if (usedValuesUtil.getHasFields(parseResult).isNotEmpty()) {
            warnings += localizer.localizedMsg("AgileQueryAnalyzer.hasValueWarning")
        }
        return true
    }
}
