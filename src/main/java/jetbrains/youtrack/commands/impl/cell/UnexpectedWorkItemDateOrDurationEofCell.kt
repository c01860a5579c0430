/*
 * Offers completions when input ended before the expected work item date or duration, drawing
 * candidates from the given prefix trees and a context-based work-type predicate.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.parser.api.PrefixIterableKey

class UnexpectedWorkItemDateOrDurationEofCell(lastToken: Int, eof: Int,
                                              whatIsExpected: String,
                                              private val trees: Iterable<PrefixIterableKey<*>>) :
  UnexpectedEofCell(lastToken, eof, null, null, whatIsExpected) {

  override fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
    // With no owning command there is no cell index to find, so the collector comes back
    // untouched.
    val command = command ?: return collector
    val thisCellIndex = command.commandList.getCellIndex(this)

    val workTypeFilters = timeTrackingProvider.createWorkTypeFieldValuePredicate(context)

    return addSuggestions(collector, pos, trees, workTypeFilters, thisCellIndex, thisCellIndex)
  }
}
