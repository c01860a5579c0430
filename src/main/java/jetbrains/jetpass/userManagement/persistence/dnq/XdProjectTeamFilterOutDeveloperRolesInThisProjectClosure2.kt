/*
 * Singleton mutable property reference to XdRole.key, reading or assigning the role's key string
 * on an XdRole receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTeamFilterOutDeveloperRolesInThisProjectClosure2 : MutablePropertyReference1Impl(
    XdRole::class.java,
    "key",
    "getKey()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdRole).key

    /**
     * The cast to non-null String means a null or non-string value throws before any assignment
     * happens.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdRole).key = value as String
    }
}
