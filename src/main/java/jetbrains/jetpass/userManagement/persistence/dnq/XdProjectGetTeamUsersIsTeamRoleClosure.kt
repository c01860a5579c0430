/*
 * Mutable property reference to XdRole.key; get returns the role's key string and set overwrites
 * it after casting both arguments.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectGetTeamUsersIsTeamRoleClosure : MutablePropertyReference1Impl(
        XdRole::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdRole).key

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdRole).key = value as String
    }
}
