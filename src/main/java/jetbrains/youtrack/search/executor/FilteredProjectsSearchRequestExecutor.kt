/*
 * Evaluates a parsed search request to the projects it names, and only positive project values
 * count. A positive ProjectFieldValue yields a one-element list and every other leaf yields an
 * empty list. And intersects the collected lists, or concatenates them, and merge flattens the
 * results the base executor gathered in pos.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.parser.SearchRequestExecutor

public class FilteredProjectsSearchRequestExecutor : SearchRequestExecutor<Iterable<XdProject>>() {
    open override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Iterable<XdProject>? {
        return empty()
    }

    override fun hasField(field: IField, nodeIsPos: Boolean): Iterable<XdProject> {
        return empty()
    }

    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): Iterable<XdProject> {
        if (nodeIsPos && value is ProjectFieldValue) {
            return listOf(value.fieldValue)
        }
        return empty()
    }

    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?,
                               rightValues: List<IFieldValue<*>>?,
                               nodeIsPos: Boolean,
                               assertMaxValues: (Int) -> Unit): Iterable<XdProject>? {
        return empty()
    }

    override fun filterText(pos: Boolean, query: String): Iterable<XdProject> {
        return empty()
    }

    /**
     * An empty side named no project, so it sets no restriction: {A} and {} gives {A}, while {A,B}
     * and {B,C} gives {B}.
     */
    override fun and(left: Iterable<XdProject>, right: Iterable<XdProject>): Iterable<XdProject> {
        return when {
            left.isEmpty() -> right
            right.isEmpty() -> left
            else -> left.intersect(right)
        }
    }

    /**
     * Concatenation keeps duplicates, so A or A yields A twice.
     */
    override fun or(left: Iterable<XdProject>, right: Iterable<XdProject>): Iterable<XdProject> {
        return left.plus(right)
    }

    override fun empty(): Iterable<XdProject> {
        return emptyList()
    }

    /**
     * Results stored in neg are not read, so negated projects never reach the result.
     */
    override fun merge(): Iterable<XdProject> {
        return pos.values.flatten()
    }

    override fun hasErrors(node: ASTNode): Boolean {
        return false
    }
}
