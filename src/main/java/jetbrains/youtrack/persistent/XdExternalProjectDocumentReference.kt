package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdStringProp

/**
 * The external reference of an issue or article, which also has an id that people see there
 * (like "ABC-12").
 */
class XdExternalProjectDocumentReference(entity: Entity) : XdExternalReference(entity) {
    companion object : XdNaturalEntityType<XdExternalProjectDocumentReference>("ExternalProjectDocumentReference", LegacyStoreContainer)

    var visibleId by xdStringProp()
}
