/*
 * Exposes the creationTime of a Project as a one-argument function object returning a
 * java.util.Calendar, not the Joda DateTime held in XdGlobalProject.created; it returns null when
 * creationTime is null.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import java.util.Calendar
import jetbrains.jetpass.api.security.Project
import kotlin.jvm.internal.FunctionReferenceImpl

object EventMappingConfigGlobalProjectEventMappingClosure1x2 : FunctionReferenceImpl(1, Project::class.java, "getCreationTime", "getCreationTime()Ljava/util/Calendar;", 0), (Project) -> Any? {
    override operator fun invoke(project: Project): Calendar? = project.creationTime
}
