/*
 * Exposes User.getName as a singleton function reference returning the name as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserClosure10 : FunctionReferenceImpl(1, User::class.java, "getName", "getName()Ljava/lang/String;", 0), (User) -> Any? {
    override fun invoke(p0: User) = p0.name
}
