/*
 * Accepts field nodes whose alias has the SORT flag. A node that is a readable field node must
 * also be readable in the given projects.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.ReadableFieldNode
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.core.persistent.issue.XdProject

class SortCategoryPredicate(private val projects : Collection<XdProject>?) : PredefinedCategoryPredicate(AliasFlag.SORT) {

    override fun doMatches(value: BaseFieldNode<*>?): Boolean =
            super.doMatches(value) && (value !is ReadableFieldNode || value.isReadAccessibleInProjects(projects))
}
