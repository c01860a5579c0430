/*
 * Holds one imported cross-document reference awaiting rewrite: processDocumentRefs loads those of
 * an integration, replaces refToReplace in the source markup with reference, else link, then
 * deletes each.
 */
package jetbrains.youtrack.imports.persistence.reference

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

abstract class XdDocumentReference(entity: Entity) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdDocumentReference>("DocumentReference", LegacyStoreContainer)

    /**
     * Cascade removes pending references with their integration.
     */
    var integration by xdLink1(XdPluginUsage, onTargetDelete = OnDeletePolicy.CASCADE)
    var linkedDocumentId: String by xdRequiredStringProp()
    /**
     * String.replace swaps every occurrence, not only the first.
     */
    var refToReplace: String by xdRequiredStringProp()
    var link: String? by xdStringProp()

    abstract val sourceDocument: XdTextContainer
    abstract val reference: String?
}
