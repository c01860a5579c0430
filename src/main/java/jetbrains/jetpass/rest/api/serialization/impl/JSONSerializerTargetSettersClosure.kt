/*
 * Filter that keeps only target methods taking exactly one parameter, as setters.
 */
package jetbrains.jetpass.rest.api.serialization.impl

import java.lang.reflect.Method

internal object JSONSerializerTargetSettersClosure : (Method) -> Boolean {
    override fun invoke(it: Method) =
            it.parameterTypes.size == 1
}
