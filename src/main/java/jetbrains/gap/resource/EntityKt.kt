/*
 * Gives each class a type id: its CustomTypeId annotation's id, else its simple name, memoized per
 * class.
 */
@file:JvmName("EntityKt")

package jetbrains.gap.resource

import java.util.concurrent.ConcurrentHashMap
import jetbrains.gap.resource.pojo.CustomTypeId

private val cache = ConcurrentHashMap<Class<*>, String>()

fun getTypeId(javaClass: Class<*>): String = cache.getOrPut(javaClass) {
    javaClass.getAnnotation(CustomTypeId::class.java)?.id ?: javaClass.simpleName
}
