/*
 * Turns objects into JSON-ready trees of scalars, lists and string-keyed maps, pruned by a
 * FieldQuery. toJson passes scalars, strings and Calendars through and maps each element of an
 * Iterable. Any other object goes to asJsonMap, which reflects over public getters, keeps the
 * properties the query selects and recurses on each value with that property's sub-query.
 */
package jetbrains.jetpass.rest.saml

import com.fasterxml.jackson.annotation.JsonIgnore
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Calendar
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

fun Any?.toJson(fieldQuery: FieldQuery): Any? {
    // A null receiver falls to the else branch and stays null.
    return when (this) {
        is Boolean, is Char, is Byte, is Short, is Int, is Long, is Float, is Double, is String, is Calendar -> this
        is Iterable<*> -> this.map { it?.toJson(fieldQuery) }
        else -> this?.asJsonMap(fieldQuery)
    }
}

fun Any.asJsonMap(fieldQuery: FieldQuery): Map<String, Any?> =
        this.javaClass.getVisibleGetters().asSequence()
                .filter { fieldQuery.isSelected(it.key, false) }
                .map { (property, getter) -> property to getter.invoke(this).toJson(fieldQuery.getSubFieldQuery(property)) }
                .toMap()

private fun Class<*>.getVisibleGetters(): Map<String, Method> {
        tailrec fun Class<*>.collectVisibleGetters(): Sequence<Pair<String, Method>> {
                val gettersOfThisClass = declaredMethods
                        .asSequence()
                        .filter { it.isVisibleGetter() }
                        .map { m -> m.getPropertyName()?.let { it to m } }
                        .filterNotNull()
                val superclass = getSuperclass()
                // Superclass getters come first in the sequence, so toMap lets a subclass getter
                // replace an inherited one with the same property name.
                return when (superclass) {
                        null -> sequenceOf<Pair<String, Method>>() + gettersOfThisClass
                        else -> superclass.collectVisibleGetters() + gettersOfThisClass
                }
        }
        return collectVisibleGetters().toMap()
}

fun Method.isVisibleGetter(): Boolean {
        return returnType != null &&
                returnType != Void::class.java && returnType != Void.TYPE &&
                parameterTypes.isEmpty() &&
                getPropertyName() != null &&
                name != "getClass" &&
                !isAnnotationPresent(JsonIgnore::class.java) &&
                Modifier.isPublic(modifiers)
}

fun Method.getPropertyName(): String? {
    val name = name
    val trimmedName = when {
        name.startsWith("is") -> name.substring("is".length)
        name.startsWith("get") -> name.substring("get".length)
        else -> null
    }
    if (trimmedName.isNullOrEmpty()) return null
    // getName gives name and isActive gives active, while getter and get give null because the
    // remainder is lowercase or empty.
    return if (trimmedName.first().isUpperCase()) trimmedName.decapitalize() else null
}
