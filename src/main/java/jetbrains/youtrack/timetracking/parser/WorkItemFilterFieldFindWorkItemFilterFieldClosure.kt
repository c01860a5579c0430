/*
 * Predicate that accepts only a WorkItemNode whose field is a WorkItemField.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.parser.filter.BaseFieldNode

internal object WorkItemFilterFieldFindWorkItemFilterFieldClosure : Function1<BaseFieldNode<*>, Boolean> {
    override fun invoke(it: BaseFieldNode<*>): Boolean {
        return it is WorkItemNode && it.field is WorkItemField
    }
}
