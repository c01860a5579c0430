/*
 * Returns an AccessToken's type property unchanged as the nullable string value used when that
 * token is serialized.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAccessTokenSerializerClosure1x4 : Function2<AccessToken, FieldQuery, String?> {
    override fun invoke(p1: AccessToken, p2: FieldQuery): String? {
        return p1.type
    }
}
