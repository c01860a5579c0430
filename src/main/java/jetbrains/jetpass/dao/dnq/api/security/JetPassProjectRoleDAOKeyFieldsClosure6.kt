/*
 * Singleton function reference mapping a ProjectRole to its Project; the Function1<ProjectRole,
 * Any?> type lets it sit beside the sibling extractors for Project and Role.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object JetPassProjectRoleDAOKeyFieldsClosure6 : FunctionReferenceImpl(1, ProjectRole::class.java, "getProject", "getProject()Ljetbrains/jetpass/api/security/Project;", 0), Function1<ProjectRole, Any?> {
  override fun invoke(projectRole: ProjectRole): Project? {
		return projectRole.project;
	}
}
