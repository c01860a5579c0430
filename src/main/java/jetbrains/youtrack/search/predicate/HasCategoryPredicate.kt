/*
 * Accepts field nodes whose alias carries the HAS flag, reusing the flag check of the base class.
 * Two shared instances cover parsing and suggesting.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.api.parser.AliasFlag

internal class HasCategoryPredicate(flag : AliasFlag, private val suggest: Boolean) : PredefinedCategoryPredicate(flag) {

    override fun doMatches(value: BaseFieldNode<*>?): Boolean {
        if (value == null) {
            return false
        } else {
            // While suggesting, non-primary nodes also pass; when parsing, the node must also be
            // primary.
            return super.doMatches(value) && (suggest || value.isPrimary)
        }
    }

    companion object {
        private val parseInstance = HasCategoryPredicate(AliasFlag.HAS, false)
        private val suggestInstance = HasCategoryPredicate(AliasFlag.HAS, true)

        fun get(suggest: Boolean) = if (suggest) suggestInstance else parseInstance
    }
}
