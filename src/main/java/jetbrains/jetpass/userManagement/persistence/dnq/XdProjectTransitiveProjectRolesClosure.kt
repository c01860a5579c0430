/*
 * A mutable property reference to XdProjectRole.project whose get and set read and reassign a
 * role's project link.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTransitiveProjectRolesClosure : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "project",
    "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProjectRole).project
    }

    /**
     * Both casts throw on a receiver that is not an XdProjectRole or on a null value.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
