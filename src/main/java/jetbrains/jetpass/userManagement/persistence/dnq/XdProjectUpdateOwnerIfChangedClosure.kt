/*
 * A mutable property reference to XdProject.owner that reads and reassigns a project's owner user
 * through get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectUpdateOwnerIfChangedClosure : MutablePropertyReference1Impl(
    XdProject::class.java,
    "owner",
    "getOwner()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProject).owner
    }

    /**
     * The owner must be a non-null XdUser, or the cast throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).owner = value as XdUser
    }
}
