/*
 * Builds a new parent-to-many-children link from XdAuthResults to XdAuthFoundUser each time it is
 * invoked, using the stored opposite property and database property names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdAuthResultsSpecialInlinedXdChildren0NDefaultClosure2(
    private val oppositeLink: KProperty1<XdAuthFoundUser, XdAuthResults?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToManyChildrenLink<XdAuthResults, XdAuthFoundUser> {

    override fun invoke(): XdParentToManyChildrenLink<XdAuthResults, XdAuthFoundUser> {
        // The entity type is looked up at call time, not at construction, so XdAuthFoundUser's
        // type only has to be ready when the closure runs.
        val entityType = XdAuthFoundUser::class.entityType

        return XdParentToManyChildrenLink(entityType, oppositeLink,
                dbPropertyName, dbOppositePropertyName, false)

    }

}
