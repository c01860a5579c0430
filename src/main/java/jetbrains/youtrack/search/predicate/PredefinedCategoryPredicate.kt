/*
 * Base predicate that accepts field nodes whose alias carries the given flag; a null node or a
 * null alias is rejected.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.parser.impl.TypedPredicate

open class PredefinedCategoryPredicate(private val flag : AliasFlag) : TypedPredicate<BaseFieldNode<*>>(BaseFieldNode::class.java) {

    override fun doMatches(value: BaseFieldNode<*>?): Boolean {
        return value?.fieldAlias?.`is`(flag) ?: false
    }
}
