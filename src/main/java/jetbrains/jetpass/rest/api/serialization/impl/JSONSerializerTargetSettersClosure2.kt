/*
 * Filter that keeps only target methods whose names begin with "set".
 */
package jetbrains.jetpass.rest.api.serialization.impl

import java.lang.reflect.Method

internal object JSONSerializerTargetSettersClosure2 : (Method) -> Boolean {
    override fun invoke(it: Method) =
            it.name.startsWith("set")
}
