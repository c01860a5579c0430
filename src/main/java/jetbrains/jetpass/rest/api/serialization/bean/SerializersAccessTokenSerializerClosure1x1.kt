/*
 * Writes a nullable string into an AccessTokenJSON's access_token field, storing null unchanged.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AccessTokenJSON

internal object SerializersAccessTokenSerializerClosure1x1 : Function2<AccessTokenJSON, String?, Unit> {
    override fun invoke(p1: AccessTokenJSON, p2: String?) {
        p1.access_token = p2
    }
}
