package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

/**
 * Returns [XdQuery] of entities of entity type [XdBaseUserGroup] with property [property] equal to the given value.
 */
class GroupFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(private val property: KProperty1<XdBaseUserGroup, *>) : (Comparable<*>) -> XdQuery<XdBaseUserGroup> {
    /**
     * it is matched by equality against the stored property named via getDBName, so its type must
     * fit that property's stored type.
     */
    override fun invoke(it: Comparable<*>): XdQuery<XdBaseUserGroup> = XdBaseUserGroup::class.java.entityType.all().query(
        eq(property.getDBName(XdBaseUserGroup::class), it)
    )
}
