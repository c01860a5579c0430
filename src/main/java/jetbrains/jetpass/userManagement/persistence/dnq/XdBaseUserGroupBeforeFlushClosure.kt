/*
 * Singleton property reference to XdBaseUserGroup.name: get casts the receiver and reads the name,
 * and set casts both arguments and writes the name.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).name
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).name = value as String
    }
}
