/*
 * Works out which projects keep a queried field private, rather than which issues match. Each
 * field node maps a CategorizedCustomField to its private projects; any other field gives an empty
 * list. Text and folder nodes contribute nothing. Both `and` and `or` take the union, so the
 * result collects every project touched anywhere in the query. `merge` then joins the inherited
 * `pos` and `neg` results.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.parser.SearchRequestExecutor

open class ProjectsWithNotAccessibleFieldsRequestExecutor : SearchRequestExecutor<Collection<XdProject>>() {
    override fun empty() = emptyList<XdProject>()

    /**
     * A saved-search or tag node never makes a field inaccessible, so it adds no projects.
     */
    override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Collection<XdProject>? = emptyList()

    /**
     * With no value, all private projects of the field count. A non-categorized field yields an
     * empty list.
     */
    override fun hasField(field: IField, nodeIsPos: Boolean) =
            (field as? CategorizedCustomField)?.getPrivateProjects() ?: emptyList()

    override fun filterText(pos: Boolean, query: String) = emptyList<XdProject>()

    /**
     * Passes the value through, so only the projects where that value is private are returned.
     */
    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean) =
            (field as? CategorizedCustomField)?.getPrivateProjects(value) ?: emptyList()

    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: (Int) -> Unit) =
            (field as? CategorizedCustomField)?.getPrivateProjects() ?: emptyList()

    /**
     * Union rather than intersection: a project that hides a field on either side must still be
     * reported.
     */
    override fun and(left: Collection<XdProject>, right: Collection<XdProject>) = left.union(right)

    override fun or(left: Collection<XdProject>, right: Collection<XdProject>) = left.union(right)

    /**
     * Negated nodes are included as well, because hiding a field matters whatever the node's
     * polarity.
     */
    override fun merge(): Collection<XdProject> {
        val result = HashSet<XdProject>()
        (pos.values + neg.values).forEach { result.addAll(it) }
        return result
    }
}
