/*
 * Each invoke builds a fresh child-to-parent link that ties a user group to its XdUserGroupRoot
 * parent, using the root's children collection as the opposite property.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserGroupSpecialInlinedXdParentOppositeMultiDefaultClosure (private val oppositeLink: KProperty1<XdUserGroupRoot, XdMutableQuery<XdUserGroup>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : Function0<XdManyChildrenToParentLink<XdUserGroup, XdUserGroupRoot>>, Lambda<XdManyChildrenToParentLink<XdUserGroup, XdUserGroupRoot>>(0) {

    override fun invoke(): XdManyChildrenToParentLink<XdUserGroup, XdUserGroupRoot> {
        // Unlike the many-to-many builders, this one takes no delete policies, only the parent
        // type, opposite property and database names.
        return XdManyChildrenToParentLink<XdUserGroup, XdUserGroupRoot>(XdUserGroupRoot::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName)
    }

}
