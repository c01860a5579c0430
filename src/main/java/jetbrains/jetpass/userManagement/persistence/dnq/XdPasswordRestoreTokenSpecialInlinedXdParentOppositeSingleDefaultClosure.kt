/*
 * When invoked as a function, supplies a new child-to-parent link from XdPasswordRestoreToken to
 * XdUser, built from the stored opposite property and optional database names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdOneChildToParentLink
import kotlinx.dnq.util.entityType

// Builds the child-to-parent link from a restore token to its owning user.
class XdPasswordRestoreTokenSpecialInlinedXdParentOppositeSingleDefaultClosure(
        private val oppositeLink: KProperty1<XdUser, XdPasswordRestoreToken?>,
        private val dbPropertyName: String?,
        private val dbOppositePropertyName: String?) : () -> XdOneChildToParentLink<XdPasswordRestoreToken, XdUser> {

    /**
     * Each call builds a fresh link, takes the parent entity type from XdUser's class and forwards
     * null names as they are.
     */
    override fun invoke() = XdOneChildToParentLink<XdPasswordRestoreToken, XdUser>(
            XdUser::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName
    )

}
