/*
 * Exposes the avatar URL of a URLAvatar as a one-argument function object that also carries
 * reflective reference metadata: arity 1, owner class, getter name and JVM signature.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.URLAvatar
import kotlin.jvm.internal.FunctionReferenceImpl

object AvatarUrlFunction : FunctionReferenceImpl(1, URLAvatar::class.java, "getAvatarUrl", "getAvatarUrl()Ljava/lang/String;", 0), (URLAvatar) -> Any? {
    override operator fun invoke(avatar: URLAvatar): String? = avatar.avatarUrl
}
