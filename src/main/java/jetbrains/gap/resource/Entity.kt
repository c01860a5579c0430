/*
 * Base class for resources serialized as JSON, where Jackson picks the subclass from the `$type`
 * property through GapTypeIdResolver. Equality and hashing rely only on id. The provides and
 * provide hooks default to true and a no-op, so subclasses can report which properties a partial
 * instance carries. The copy helpers check them before copying values.
 */
package jetbrains.gap.resource

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver
import jetbrains.gap.resource.pojo.GapTypeIdResolver
import jetbrains.gap.resource.pojo.isShortAndCustomNamesEnabled
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

@JsonTypeIdResolver(GapTypeIdResolver::class)
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "\$type")
abstract class Entity : Secured {

    abstract val id: String

    companion object {
        val clazz: Class<Entity> = Entity::class.java
    }

    /**
     * With short names enabled this gives the CustomTypeId id or simple name (a.b.Foo gives
     * "Foo"), otherwise the full name "a.b.Foo".
     */
    open val `$type`: String
        get() {
            val klass = this@Entity.javaClass
            return if (isShortAndCustomNamesEnabled()) {
                getTypeId(klass)
            } else {
                klass.name
            }
        }

    open fun updateFrom(that: Entity) {
        // NOOP
    }

    /**
     * Entities of different subclasses with the same id still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Entity) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    open infix fun <X, Y> provides(property: KProperty1<X, Y>): Boolean {
        return this.provides(property.name, property.returnType.isMarkedNullable)
    }

    open fun provides(name: String): Boolean = true

    open fun provides(name: String, nullableValue: Boolean) = true

    open fun provide(name: String) {}

    fun provide(property: KProperty<*>) = provide(property.name)
}
