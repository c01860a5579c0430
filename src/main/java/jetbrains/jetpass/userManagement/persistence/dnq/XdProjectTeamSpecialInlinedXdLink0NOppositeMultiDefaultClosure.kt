/*
 * Stores the settings of a many-to-many link from XdProjectTeam to XdBaseUser and builds an
 * XdManyToManyLink from them whenever it is invoked as a function. The target entity type comes
 * from the XdBaseUser class; the opposite property, both database property names and both delete
 * policies come from the constructor.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdProjectTeamSpecialInlinedXdLink0NOppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<XdBaseUser, XdMutableQuery<XdProjectTeam>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdProjectTeam, XdBaseUser> {
    override fun invoke(): XdManyToManyLink<XdProjectTeam, XdBaseUser> {
        // A new link object is built on every call, and the last argument is always false here.
        return XdManyToManyLink(XdBaseUser::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false)
    }
}
