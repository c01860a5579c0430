/*
 * Implements a Sort step that orders project roles by a field of their linked role, with the link,
 * the field and the default direction fixed at construction.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

// Sorts by a property of the linked role; falls back to ascByDefault when no direction is given.
class ProjectRoleFieldExecutorBundleSpecialInlinedSortDefaultClosure2(private val bundle: XdFieldExecutorBundle<XdProjectRole>, private val linkProperty: KProperty1<XdProjectRole, XdRole?>, private val property: KProperty1<XdRole, *>, private val ascByDefault: Boolean) : Sort<XdQuery<XdProjectRole>> {
    /**
     * A null asc means no direction was requested; true and false are passed through unchanged.
     */
    override fun sort(input: XdQuery<XdProjectRole>, asc: Boolean?): XdQuery<XdProjectRole> {
        // The order crosses the link, using property on the XdRole reached through linkProperty;
        // for example, asc = false gives descending order whatever ascByDefault holds.
        return input.sortedBy(bundle.entityClass, linkProperty, XdRole::class, property, asc ?: ascByDefault)
    }
}
