/*
 * Implements a Sort step that orders project roles by a field of their linked project, with the
 * link, the field and the default direction fixed at construction.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

// Sorts by a property of the linked project; falls back to ascByDefault when no direction is given.
class ProjectRoleFieldExecutorBundleSpecialInlinedSortDefaultClosure(private val bundle: XdFieldExecutorBundle<XdProjectRole>, private val linkProperty: KProperty1<XdProjectRole, XdProject?>, private val property: KProperty1<XdProject, *>, private val ascByDefault: Boolean) : Sort<XdQuery<XdProjectRole>> {
    /**
     * asc is nullable: true asks for ascending order, false for descending, and null means the
     * caller gave no direction.
     */
    override fun sort(input: XdQuery<XdProjectRole>, asc: Boolean?): XdQuery<XdProjectRole> {
        // The order crosses the link, using property on the XdProject reached through
        // linkProperty; for example, asc = null with ascByDefault = false yields a descending
        // sort.
        return input.sortedBy(bundle.entityClass, linkProperty, XdProject::class, property, asc ?: ascByDefault)
    }
}
