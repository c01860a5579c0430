/*
 * Each invoke supplies a new many-to-many link descriptor from user groups to users, built from
 * the opposite property, database property names and delete policies stored at construction.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserGroupSpecialInlinedXdLink0NOppositeMultiDefaultClosure (private val oppositeLink: KProperty1<XdUser, XdMutableQuery<XdUserGroup>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?, private val onDelete: OnDeletePolicy, private val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdUserGroup, XdUser>>, Lambda<XdManyToManyLink<XdUserGroup, XdUser>>(0) {

    override fun invoke(): XdManyToManyLink<XdUserGroup, XdUser> {
        // The target type comes from XdUser's entity type; stored values pass through unchanged,
        // with a fixed false as the final argument.
        return XdManyToManyLink<XdUserGroup, XdUser>(XdUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
    }

}
