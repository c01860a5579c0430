/*
 * Exposes a string-keyed map as an always-accessible Entity POJO, taking its id from the "id"
 * entry.
 */
package jetbrains.gap.resource.pojo

import jetbrains.gap.resource.Entity

class MappedPojo (override val map: LinkedHashMap<String, *>) : Entity(), POJO {
    override val id: String
        get() = map["id"] as String
    override val sourceClazz: Class<*>
        get() = throw UnsupportedOperationException()

    override fun canAccess() = true
}
