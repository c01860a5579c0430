/*
 * Holds the free-text description tokens of a work item, offers no completions and is underlined
 * with the field style.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.parser.base.SuggestItem

class WorkItemDescriptionCell(startToken: Int, endToken: Int) :
  AbstractTokensCell(startToken, endToken, null, null) {

  override fun getSuggestions(pos: Int): Iterable<SuggestItem> = SuggestItem.EMPTY

  override val debugDescription get() = "description:${cellText}"

  override val underlineStyle get() = "field"
}
