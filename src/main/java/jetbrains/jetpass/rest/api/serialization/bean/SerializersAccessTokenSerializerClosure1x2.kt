/*
 * Produces the string form of an AccessToken by returning the result of its encode call, with no
 * further change.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAccessTokenSerializerClosure1x2 : Function2<AccessToken, FieldQuery, String?> {
    override fun invoke(p1: AccessToken, p2: FieldQuery): String? {
        return p1.encode()
    }
}
