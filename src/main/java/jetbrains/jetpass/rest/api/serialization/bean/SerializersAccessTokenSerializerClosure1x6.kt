/*
 * Returns an AccessToken's ttlSeconds value unchanged as a nullable Int, with no conversion
 * between time units applied.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAccessTokenSerializerClosure1x6 : Function2<AccessToken, FieldQuery, Int?> {
    override fun invoke(p1: AccessToken, p2: FieldQuery): Int? {
        return p1.ttlSeconds
    }
}
