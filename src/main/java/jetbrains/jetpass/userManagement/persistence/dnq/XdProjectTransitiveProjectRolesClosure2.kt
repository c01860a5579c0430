/*
 * A second mutable property reference to XdProjectRole.project, identical to the first; get
 * returns a role's project and set replaces it.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTransitiveProjectRolesClosure2 : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "project",
    "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProjectRole).project
    }

    /**
     * A null value or a receiver that is not a role fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
