/*
 * Passes values through unchanged in both directions, for values that need no conversion.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

internal object IdentityItemWrapper : RemoteValueWrapper<Any> {
    override fun decode(value: Any?): Any? {
        return value
    }

    override fun encode(value: Any?): Any? {
        return value
    }
}
