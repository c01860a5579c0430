/*
 * Function reference of arity one to UserGroup.getName, which can be called as a plain function.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.api.authority.UserGroup

import kotlin.jvm.internal.FunctionReferenceImpl

internal object XdBaseUserGroupCheckIfNameOccupiedClosure2 : FunctionReferenceImpl(1, UserGroup::class.java, "getName", "getName()Ljava/lang/String;", 0), Function1<UserGroup, Any?> {
    /**
     * Returns the group's name as a String, which also satisfies the Any? result type of
     * Function1.
     */
    override fun invoke(p0: UserGroup): String {
        return p0.name
    }
}
