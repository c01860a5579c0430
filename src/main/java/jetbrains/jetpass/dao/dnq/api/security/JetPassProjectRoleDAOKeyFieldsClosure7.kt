/*
 * Singleton function reference mapping a Project to its id; invoke narrows the declared Any?
 * result to String?.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Project
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object JetPassProjectRoleDAOKeyFieldsClosure7 : FunctionReferenceImpl(1, Project::class.java, "getId", "getId()Ljava/lang/String;", 0), Function1<Project, Any?> {
  override fun invoke(project: Project): String? {
		return project.id;
	}
}
