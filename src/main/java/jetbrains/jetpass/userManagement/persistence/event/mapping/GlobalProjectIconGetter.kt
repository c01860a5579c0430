/*
 * Returns Project.icon, which may be null, as the API-side getter paired with
 * GlobalProjectIconProperty.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Project

import kotlin.jvm.internal.FunctionReferenceImpl

internal object GlobalProjectIconGetter: FunctionReferenceImpl(1, Project::class.java, "getIcon", "getIcon()Ljava/lang/String;", 0), (Project) -> Any? {
    override fun invoke(p0: Project): String? = p0.icon
}
