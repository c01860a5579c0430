/*
 * Mutable reference to XdBaseUserGroup.name; get returns the name of the cast receiver, and set
 * stores a value after casting it to a non-null String.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupCompanionFindFreeNameClosure2x1 : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).name
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).name = value as String
    }
}
