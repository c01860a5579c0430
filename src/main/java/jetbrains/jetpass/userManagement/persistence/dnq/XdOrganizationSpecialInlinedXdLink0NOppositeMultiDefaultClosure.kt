/*
 * Stores the settings of an organization-to-user many-to-many link and, each time it is invoked as
 * a no-argument function, builds a new XdManyToManyLink from them. Nothing is cached between
 * calls.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.functions.Function0
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

// Lazily builds the optional many-to-many link from an organization to its users.
class XdOrganizationSpecialInlinedXdLink0NOppositeMultiDefaultClosure constructor(val oppositeLink: KProperty1<XdBaseUser, XdMutableQuery<XdOrganization>>, val dbPropertyName: String, val dbOppositePropertyName: String, val onDelete: OnDeletePolicy, val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdOrganization, XdBaseUser>> {
    override fun invoke(): XdManyToManyLink<XdOrganization, XdBaseUser> {
        // The target entity type is fixed to XdBaseUser rather than passed in, and the trailing
        // false is the link's required flag.
        val returnType : XdManyToManyLink<XdOrganization, XdBaseUser> = XdManyToManyLink(XdBaseUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
        return returnType
    }
}
