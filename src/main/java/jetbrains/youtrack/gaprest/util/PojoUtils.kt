/*
 * Resolves an entity property by first trusting the request object and then loading the stored
 * entity. It can optionally fail when neither source gives a value. The extension form only passes
 * this along.
 */
package jetbrains.youtrack.gaprest.util

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedFieldException
import jetbrains.youtrack.gaprest.exception.fieldRequiredError
import kotlin.reflect.KProperty1

fun <Type : DatabaseEntity, ValueType> getFromPojoOrFind(pojo: Type,
                                                         property : KProperty1<Type, ValueType?>,
                                                         required: Boolean = false): ValueType? {
    // When the pojo supplies the property, its value wins even if it is null, and required is not
    // checked.
    return if (pojo.provides(property))
        property.get(pojo)
    else
        (if (pojo.provides(DatabaseEntity::id)) property.get(pojo.find()) else null)
            ?: if (required)
                // This is reached only when the pojo lacks the property and either has no id to
                // look up or the stored value is null.
                throw LocalizedFieldException(property.name,
                        pojo::class.java,
                        fieldRequiredError(pojo::class.java, property.name),
                        "Exception.property_is_required",
                        property.name)
            else
                null
}

@JvmName("getFromThisPojoOrFind")
fun <Type : DatabaseEntity, ValueType> Type.getFromPojoOrFind(property: KProperty1<Type, ValueType?>,
                                                              required: Boolean = false): ValueType? =
    getFromPojoOrFind(this, property, required)
