/*
 * Wraps one link-equality filter over project roles as a function value: the property is fixed
 * when the object is built, and the entity is supplied on each call.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

// Selects the project roles whose link property points at the given entity.
class ProjectRoleFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure(private val property: KProperty1<*, *>) : (XdEntity) -> XdQuery<XdProjectRole> {
    /**
     * Starts from all stored project roles and narrows them with an equality test on property; the
     * star-projected property type means its owner is not checked at compile time.
     */
    override fun invoke(it: XdEntity): XdQuery<XdProjectRole> = XdProjectRole::class.java.entityType.all().query(property.eq(XdProjectRole::class, it))
}
