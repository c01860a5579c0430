/*
 * Writes a nullable Int into an AccessTokenJSON's expires_in field, storing null unchanged.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AccessTokenJSON

internal object SerializersAccessTokenSerializerClosure1x5 : Function2<AccessTokenJSON, Int?, Unit> {
    override fun invoke(p1: AccessTokenJSON, p2: Int?) {
        p1.expires_in = p2
    }
}
