/*
 * Stores a script parameter under the entity name EntityScriptParameter, pairing a declared name
 * with an actual name.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdStringProp

open class XdEntityScriptParameter(entity: Entity) : XdScriptParameter(entity) {
    companion object : XdNaturalEntityType<XdEntityScriptParameter>("EntityScriptParameter", LegacyStoreContainer) {
        /**
         * Sets both names and links the new entity into the parent usage's parameters in one
         * initializer, casting that query to a mutable one of XdEntity so add accepts it.
         */
        fun new(parent: XdScriptUsage, declaredName: String, actualName: String): XdEntityScriptParameter {
            return new {
                this.declaredName = declaredName
                this.actualName = actualName
                (parent.parameters as XdMutableQuery<XdEntity>).add(this)
            }
        }
    }

    /**
     * Nullable in storage, though new always assigns it.
     */
    var actualName: String? by xdStringProp()
}
