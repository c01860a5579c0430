/*
 * A property reference object for XdProjectRole.project that hands the base class the property
 * name and JVM getter signature and does the actual access in get and set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetProjectRolesOfProjectOrGlobalProjectProjectRolesClosure : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "project",
    "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;",
    0
) {
    /**
     * Casting the untyped receiver means a non-XdProjectRole throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).project

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).project = value as XdProject
    }
}
