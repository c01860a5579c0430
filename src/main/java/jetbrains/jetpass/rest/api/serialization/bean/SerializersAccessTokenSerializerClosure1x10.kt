/*
 * Reads the idToken held in an AccessToken's data object and returns it, possibly null, as the
 * serialized string value.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAccessTokenSerializerClosure1x10 : Function2<AccessToken, FieldQuery, String?> {
    override fun invoke(p1: AccessToken, p2: FieldQuery): String? {
        return p1.data.idToken
    }
}
