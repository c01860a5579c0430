/*
 * Accepts field nodes whose alias is flagged as a filter, with one rule for parsing and another
 * for suggesting. Two shared instances, one for each mode, are returned by get.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.keyword.predefinedFieldContextFolder
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.impl.TypedPredicate

internal class FilterCategoryPredicate private constructor(private val suggest: Boolean) : TypedPredicate<BaseFieldNode<*>>(BaseFieldNode::class.java) {

    override fun doMatches(value: BaseFieldNode<*>?): Boolean {
        if (value==null) {
            return false
        }
        if (!value.fieldAlias.isFilter) {
            return false
        }
        return when {
            // Suggesting admits secondary nodes but leaves out the predefined context folder
            // field; parsing admits only primary nodes.
            suggest -> value.field != predefinedFieldContextFolder
            else -> value.isPrimary
        }
    }

    companion object {
        private val parseInstance = FilterCategoryPredicate(false)
        private val suggestInstance = FilterCategoryPredicate(true)

        fun get(suggest: Boolean): IPredicate = if (suggest) suggestInstance else parseInstance
    }
}
