/*
 * Singleton function reference mapping a Role to its name; unlike the other extractors here, its
 * result is declared non-null String.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Role
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal object JetPassProjectRoleDAOKeyFieldsClosure9 : FunctionReferenceImpl(1, Role::class.java, "getName", "getName()Ljava/lang/String;", 0), Function1<Role, Any?> {
  override fun invoke(role: Role): String {
		return role.name;
	}
}
