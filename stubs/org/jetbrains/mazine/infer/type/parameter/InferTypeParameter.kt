// Stand-in written for this program: finds the class that a subclass binds to a type parameter
// of one of its superclasses or superinterfaces.
@file:JvmName("InferTypeParameter")
package org.jetbrains.mazine.infer.type.parameter

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * The class bound to the type parameter named [typeParameterName] of [baseClass] by [subClass].
 * Fails if the subclass does not bind it to a class.
 */
@Suppress("UNCHECKED_CAST")
fun <T> inferTypeParameterClass(baseClass: Class<*>, typeParameterName: String, subClass: Class<*>): Class<T> {
    val variable = baseClass.typeParameters.firstOrNull { it.name == typeParameterName }
        ?: throw IllegalArgumentException("$baseClass has no type parameter $typeParameterName")
    val resolved = resolve(variable, baseClass, subClass, HashMap())
        ?: throw IllegalArgumentException("$subClass does not bind $typeParameterName of $baseClass to a class")
    return resolved as Class<T>
}

private fun resolve(variable: TypeVariable<*>, baseClass: Class<*>, current: Class<*>, bindings: MutableMap<TypeVariable<*>, Type>): Class<*>? {
    if (current == baseClass) {
        return toClass(bindings[variable] ?: return null, bindings)
    }
    val supertypes = listOfNotNull(current.genericSuperclass) + current.genericInterfaces
    for (supertype in supertypes) {
        val raw = when (supertype) {
            is Class<*> -> supertype
            is ParameterizedType -> supertype.rawType as Class<*>
            else -> continue
        }
        if (!baseClass.isAssignableFrom(raw)) continue
        val next = HashMap<TypeVariable<*>, Type>()
        if (supertype is ParameterizedType) {
            raw.typeParameters.forEachIndexed { i, parameter ->
                val argument = supertype.actualTypeArguments[i]
                next[parameter] = if (argument is TypeVariable<*>) bindings[argument] ?: argument else argument
            }
        }
        resolve(variable, baseClass, raw, next)?.let { return it }
    }
    return null
}

private fun toClass(type: Type, bindings: Map<TypeVariable<*>, Type>): Class<*>? = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is GenericArrayType -> toClass(type.genericComponentType, bindings)?.let { java.lang.reflect.Array.newInstance(it, 0).javaClass }
    is TypeVariable<*> -> bindings[type]?.let { if (it == type) null else toClass(it, bindings) }
    else -> null
}
