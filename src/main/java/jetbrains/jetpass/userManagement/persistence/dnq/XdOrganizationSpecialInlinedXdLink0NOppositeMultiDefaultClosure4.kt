/*
 * Keeps the settings of an organization-to-user many-to-many link whose opposite property is given
 * by oppositeLink, and builds a fresh XdManyToManyLink from them on every invoke call.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.functions.Function0
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

// Lazily builds a second optional many-to-many link from an organization to users.
class XdOrganizationSpecialInlinedXdLink0NOppositeMultiDefaultClosure4 constructor(val oppositeLink: KProperty1<XdBaseUser, XdMutableQuery<XdOrganization>>, val dbPropertyName: String, val dbOppositePropertyName: String, val onDelete: OnDeletePolicy, val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdOrganization, XdBaseUser>> {
    override fun invoke(): XdManyToManyLink<XdOrganization, XdBaseUser> {
        // The target type is fixed to XdBaseUser, onDelete and onTargetDelete pass through
        // unchanged, and false is the required flag.
        val returnType : XdManyToManyLink<XdOrganization, XdBaseUser> = XdManyToManyLink(XdBaseUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
        return returnType
    }
}
