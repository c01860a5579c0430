/*
 * Returns an Avatar's pictureUrl, which may be null, for use where the mapping expects a
 * one-argument getter on the API object.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.Avatar

import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapAvatarClosure2 : FunctionReferenceImpl(1, Avatar::class.java, "getPictureUrl", "getPictureUrl()Ljava/lang/String;", 0), (Avatar) -> Any? {
    override fun invoke(p0: Avatar): String? = p0.pictureUrl
}
