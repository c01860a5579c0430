package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.oauth2.token.RefreshToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

// Only refresh tokens carry a refresh token id; other tokens yield null.
internal object SerializersAccessTokenSerializerClosure1x12 : Function2<AccessToken, FieldQuery, String?> {
    /**
     * Any token that is not a RefreshToken gives null, so the field stays empty for plain access
     * tokens.
     */
    override fun invoke(p1: AccessToken, p2: FieldQuery): String? {
        return (p1 as? RefreshToken)?.getRefreshTokenID()
    }
}
