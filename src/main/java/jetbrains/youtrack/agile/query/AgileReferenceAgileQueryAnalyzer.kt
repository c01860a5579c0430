/*
 * Rejects a board query that refers back to the board it belongs to. It checks both board-scoped
 * sprint fields and standalone sprint values. It reports at most one error, then stops and returns
 * false.
 */
package jetbrains.youtrack.agile.query

import jetbrains.charisma.parser.usedValuesUtil
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.parser.BoardSprintField
import jetbrains.youtrack.agile.persistence.parser.SprintAloneField
import jetbrains.youtrack.agile.persistence.parser.SprintFieldValue
import jetbrains.youtrack.agile.persistence.query.AgileQueryAnalyzer
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.stereotype.Service

@Service
class AgileReferenceAgileQueryAnalyzer : AgileQueryAnalyzer {
    override fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String>, errors: MutableList<String>) : Boolean {
        // Each entry pairs a field used in the query with the values given for it. The loop ends
        // at the first self-reference it finds, so later fields are not examined.
        usedValuesUtil.getFieldValues(parseResult).forEach { (field, values) ->
            if (field is BoardSprintField) {
                // A board-scoped sprint field that names this same board is a self-reference,
                // whatever sprint values follow it.
                if (field.agile == agile) {
                    errors += localizer.localizedMsg("AgileQueryAnalyzer.thisBoardReference")
                    return false
                }
            } else if (field is SprintAloneField) {
                // A standalone sprint value counts only when its inner value is a sprint owned by
                // this board. For example, a sprint from another board passes, while a sprint of
                // this board triggers the error.
                if (values.any {
                    val fieldValue = it.fieldValue
                    fieldValue is SprintFieldValue
                            && (fieldValue.fieldValue as XdSprint).agile == agile
                }) {
                    errors += localizer.localizedMsg("AgileQueryAnalyzer.thisBoardReference")
                    return false
                }
            }
        }
        // This analyzer never adds warnings. True means no self-reference was found.
        return true
    }
}
