/*
 * Another mutable property reference to XdProject.owner; get returns a project's owner and set
 * assigns a new XdUser.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectUpdateOwnerIfChangedPreviousOwnerClosure : MutablePropertyReference1Impl(
    XdProject::class.java,
    "owner",
    "getOwner()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProject).owner
    }

    /**
     * A null value or one that is not an XdUser fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).owner = value as XdUser
    }
}
