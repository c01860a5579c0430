package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AccessTokenJSON

/**
 * Setter for the DTO field scope, which holds the joined string.
 */
internal object SerializersAccessTokenSerializerClosure1x7 : Function2<AccessTokenJSON, String?, Unit> {
    override fun invoke(p1: AccessTokenJSON, p2: String?) {
        p1.scope = p2
    }
}
