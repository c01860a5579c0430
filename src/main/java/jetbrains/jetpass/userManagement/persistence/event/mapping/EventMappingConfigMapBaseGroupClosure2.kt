/*
 * Exposes UserGroup's icon URL getter as a singleton one-argument function reference typed
 * (UserGroup) -> Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapBaseGroupClosure2 : FunctionReferenceImpl(1, UserGroup::class.java, "getIconUrl", "getIconUrl()Ljava/lang/String;", 0), (UserGroup) -> Any? {
    override fun invoke(p0: UserGroup) = p0.iconUrl
}
