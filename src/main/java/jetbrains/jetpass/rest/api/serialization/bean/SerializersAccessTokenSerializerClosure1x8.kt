/*
 * Joins each entry of the token's scope into one string separated by single spaces, so entries
 * read and write give "read write".
 */
package jetbrains.jetpass.rest.api.serialization.bean

import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAccessTokenSerializerClosure1x8 : Function2<AccessToken, FieldQuery, String?> {
    override fun invoke(p1: AccessToken, p2: FieldQuery): String? {
        return p1.getScope().joinToString(separator = " ")
    }
}
