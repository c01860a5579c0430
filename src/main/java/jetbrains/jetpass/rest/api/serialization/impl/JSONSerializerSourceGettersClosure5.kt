/*
 * Filter that rejects source getter entries whose derived property name is empty.
 */
package jetbrains.jetpass.rest.api.serialization.impl

import java.lang.reflect.Method

internal object JSONSerializerSourceGettersClosure5 : (Pair<String, Method>) -> Boolean {
    override fun invoke(it: Pair<String, Method>) =
            it.first.isNotEmpty()
}
