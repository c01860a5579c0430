/*
 * Mutable property reference to XdRole.key: get reads a role's key and set writes it, casting the
 * value to String.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectInitClosure : MutablePropertyReference1Impl(
        XdRole::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdRole).key

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdRole).key = value as String
    }
}
