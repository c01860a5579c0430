/*
 * A mutable property reference to XdProjectRole.project, so generic code can get or set the
 * XdProject a project role is attached to.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetProjectRolesOfProjectOrGlobalProjectClosure3 : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "project",
    "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).project

    /**
     * The value must be a non-null XdProject; null or any other type throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
