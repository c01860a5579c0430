/*
 * Suggests completions for an unexpected token where a work item date or duration can stand,
 * drawing candidates from the given prefix trees.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.parser.api.PrefixIterableKey

class UnexpectedWorkItemDateOrDurationCell(tokenNum: Int,
                                           description: String,
                                           private val trees: Iterable<PrefixIterableKey<*>>) :
  UnexpectedCell(tokenNum, null, null, description) {

  override fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
    val command = command ?: return collector
    val thisCellIndex = command.commandList.getCellIndex(this)

    val workTypeFilters = timeTrackingProvider.createWorkTypeFieldValuePredicate(context)

    // This cell's index goes in as both index arguments, together with a work-type predicate built
    // from the command context.
    return addSuggestions(collector, pos, trees, workTypeFilters, thisCellIndex, thisCellIndex)
  }
}
