/*
 * Stores a profile attribute prototype as a UUID-keyed entity with a unique name, an optional type
 * string and a user-list flag.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdProfileAttributePrototype(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdProfileAttributePrototype>(
        entityTypeName = "JPProfileAttributePrototype"
    ) {
        /**
         * Builds the entity and sets its UUID from id, then name and type, in one creation block.
         */
        fun new(id: String?, name: String, type: String): XdProfileAttributePrototype = new {
            initUUID(id)
            this.name = name
            this.type = type
        }
    }

    /**
     * Must be set and unique, and is stored trimmed.
     */
    var name by xdRequiredStringProp(unique = true, trimmed = true)
    var type by xdStringProp()
    var showOnUserList by xdBooleanProp()

    override val presentation: String get() = name
}
