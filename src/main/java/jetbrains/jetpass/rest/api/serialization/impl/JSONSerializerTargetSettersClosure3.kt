/*
 * Filter that drops a method named exactly "set", which would otherwise give an empty property
 * name.
 */
package jetbrains.jetpass.rest.api.serialization.impl

import java.lang.reflect.Method

internal object JSONSerializerTargetSettersClosure3 : (Method) -> Boolean {
    override fun invoke(it: Method) =
            it.name.length > "set".length
}
