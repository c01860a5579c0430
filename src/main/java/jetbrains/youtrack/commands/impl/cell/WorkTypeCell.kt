/*
 * Marks tokens naming a work type, adding nothing to the inherited work item value checks.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.parser.api.PrefixIterableKey

class WorkTypeCell(startToken: Int,
                   endToken: Int,
                   trees: Iterable<PrefixIterableKey<*>>) : WorkItemValueCell(startToken, endToken, trees) {

}
