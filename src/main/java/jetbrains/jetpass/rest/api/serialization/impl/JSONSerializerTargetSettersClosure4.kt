/*
 * Filter that excludes setters whose parameter is a Jackson JsonNode. It reads the first
 * parameter, so it relies on the one-parameter filter running earlier.
 */
package jetbrains.jetpass.rest.api.serialization.impl

import com.fasterxml.jackson.databind.JsonNode
import java.lang.reflect.Method

internal object JSONSerializerTargetSettersClosure4 : (Method) -> Boolean {
    override fun invoke(it: Method) =
            it.parameterTypes.first() != JsonNode::class.java
}
