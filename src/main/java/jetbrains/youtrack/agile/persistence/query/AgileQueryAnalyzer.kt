/*
 * Contract for one check of a parsed board query, reporting into shared warning and error lists.
 */
package jetbrains.youtrack.agile.persistence.query

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IParseResult

interface AgileQueryAnalyzer {
  fun analyzeQuery(agile: XdAgile, parseResult: IParseResult, warnings: MutableList<String> /* inOut */, errors: MutableList<String> /* inOut */): Boolean
}
