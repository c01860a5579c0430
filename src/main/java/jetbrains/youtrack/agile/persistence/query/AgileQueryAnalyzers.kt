/*
 * Validates a board's explicit query: parses it as the given user over the board's projects, then
 * passes the result to the injected AgileQueryAnalyzer beans in order, which fill the caller's
 * lists.
 */
package jetbrains.youtrack.agile.persistence.query

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.gaprest.db.util.asIterable
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("agileQueryAnalyzer")
class AgileQueryAnalyzers {
  companion object: KLogging()

  @Autowired
  lateinit var analyzers: List<AgileQueryAnalyzer>

  fun analyzeAgileQuery(agile: XdAgile, user: XdUser, warnings: MutableList<String>, errors: MutableList<String>): Boolean {
    /**
     * No explicit query, or errors already recorded, counts as passing without parsing.
     */
    if (agile.explicitQuery.isNullOrEmpty() || !errors.isEmpty()) {
      return true
    }
    val ctx = Context()
    val parseResult: IParseResult
    val userEntity = user.entity
    // the query is parsed on behalf of the given user
    with(principalManager) {
      try {
        setTemporaryServerPrincipal(userEntity)
        parseResult = parser.parse(agile.projects.asIterable(), agile.explicitQuery, ctx)
      } finally {
        // In finally, so the temporary principal is cleared even when parsing throws.
        unsetTemporaryServerPrincipal()
      }
    }
    if (parseResult.syntaxErrors.isNotEmpty()) {
      errors.add(Localization.agileQueryIsInvalid())
      return false
    }
    try {
      // && short-circuits: if analyzer A returns false, a later analyzer B is never called.
      return analyzers.fold(true) {
        acc, analyzer -> acc && analyzer.analyzeQuery(agile, parseResult, warnings, errors)
      }
    } catch (throwable: Throwable) {
      logger.error("Failed to analyze agile query", throwable)
    }
    return false
  }
}
