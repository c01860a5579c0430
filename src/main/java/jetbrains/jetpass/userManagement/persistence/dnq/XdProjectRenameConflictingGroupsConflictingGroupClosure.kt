/*
 * Mutable property reference to XdBaseUserGroup.name, so a group's name can be read or assigned
 * through untyped get and set calls.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectRenameConflictingGroupsConflictingGroupClosure : MutablePropertyReference1Impl(
        XdBaseUserGroup::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).name

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).name = value as String
    }
}
