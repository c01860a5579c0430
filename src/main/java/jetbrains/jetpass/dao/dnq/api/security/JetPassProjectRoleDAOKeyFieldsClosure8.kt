/*
 * Singleton function reference mapping a ProjectRole to its Role.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Role
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object JetPassProjectRoleDAOKeyFieldsClosure8 : FunctionReferenceImpl(1, ProjectRole::class.java, "getRole", "getRole()Ljetbrains/jetpass/api/security/Role;", 0), Function1<ProjectRole, Any?> {
  /**
   * Returns the role as is, so a null role yields null rather than failing.
   */
  override fun invoke(projectRole: ProjectRole): Role? {
		return projectRole.role;
	}
}
