/*
 * Marks tokens taken as a work item date or duration and offers completions for them from the
 * inherited prefix trees.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.parser.api.PrefixIterableKey

// we don't validate Duration at this level
class WorkItemDateOrDurationCell(startToken: Int,
                                 endToken: Int,
                                 trees: Iterable<PrefixIterableKey<*>>
) : WorkItemValueCell(startToken, endToken, trees) {

  override fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
    val command = command ?: return collector
    val thisCellIndex = command.commandList.getCellIndex(this)

    // Unlike the unexpected-token cells, no work-type predicate is passed here.
    return addSuggestions(collector, pos, trees, null, thisCellIndex, thisCellIndex)
  }
}
