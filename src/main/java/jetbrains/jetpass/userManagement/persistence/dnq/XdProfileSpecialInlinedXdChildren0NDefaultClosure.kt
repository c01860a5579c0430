/*
 * Builds on demand the link from a profile to its many attributes. Each call resolves the
 * XdProfileAttribute entity type and combines it with the stored opposite property and optional
 * database property names.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdProfileSpecialInlinedXdChildren0NDefaultClosure(private val oppositeLink: KProperty1<XdProfileAttribute, XdProfile?>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : () -> XdParentToManyChildrenLink<XdProfile, XdProfileAttribute> {
    override fun invoke(): XdParentToManyChildrenLink<XdProfile, XdProfileAttribute> {
        // The entity type is looked up on every invoke, not when the closure is constructed.
        val entityType = XdProfileAttribute::class.entityType
        return XdParentToManyChildrenLink(
                entityType,
                this.oppositeLink,
                this.dbPropertyName,
                this.dbOppositePropertyName,
                false
        )
    }
}
