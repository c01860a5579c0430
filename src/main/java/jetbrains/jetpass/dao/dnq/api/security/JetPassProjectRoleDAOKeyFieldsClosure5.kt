/*
 * Singleton function reference that maps a Project to its key, typed as Function1 so callers can
 * treat it generically.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Project
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object JetPassProjectRoleDAOKeyFieldsClosure5 : FunctionReferenceImpl(1, Project::class.java, "getKey", "getKey()Ljava/lang/String;", 0), Function1<Project, Any?> {
  override fun invoke(project: Project): String? {
		return project.key;
	}
}
