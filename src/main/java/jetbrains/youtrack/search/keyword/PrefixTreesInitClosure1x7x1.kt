/*
 * Builds a debug line naming a read-only tree's key and its node count; nodesCount is read only
 * when the logger builds the message.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey

internal class PrefixTreesInitClosure1x7x1(private val key: PrefixIterableKey<*>,
                                           private val value: PrefixIterable<*>) : () -> Any? {

  override fun invoke(): Any? = "Tree " + key + " contains " + value.nodesCount + " nodes"
}
