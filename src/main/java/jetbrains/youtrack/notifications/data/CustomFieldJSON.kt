/*
 * Describes a custom field in notification JSON with type "field", pairing the named value with
 * its prototype entity.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NamedComparableValue
import jetbrains.youtrack.api.notifications.NamedValue

data class CustomFieldJSON(private val wrapped: NamedValue<*>, private val prototype: Entity) : Value {
    override val type: String
        get() = "field"

    val entityId: String
        get() = prototype.toIdString()

    val name: String
        get() = wrapped.name ?: ""
    /**
     * Looks up the registered name for the stored typeName. A missing or non-string property gives
     * an empty string.
     */
    val typeName: String
        get() = (prototype.getProperty("typeName") as? String)
                ?.let { customFieldTypesManager.getType(it).name }
                ?: ""

    /**
     * Only comparable named values yield a raw value. Anything else gives null.
     */
    val value: String?
        get() = (wrapped as? NamedComparableValue<*>)?.getRawValue()?.toString()
}
