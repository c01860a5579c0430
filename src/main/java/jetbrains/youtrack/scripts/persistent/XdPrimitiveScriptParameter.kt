/*
 * Registers a script parameter subtype stored as entity type "PrimitiveScriptParameter", adding no
 * properties beyond those inherited from XdScriptParameter.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdPrimitiveScriptParameter(entity: Entity) : XdScriptParameter(entity) {
    companion object : XdNaturalEntityType<XdPrimitiveScriptParameter>("PrimitiveScriptParameter", LegacyStoreContainer)
}
