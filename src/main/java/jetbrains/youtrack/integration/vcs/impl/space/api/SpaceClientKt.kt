/*
 * Base64-encodes UTF-8 "clientId:clientSecret" into a Basic Authorization header and requests a
 * token with the default grant and scope.
 */
@file:JvmName("SpaceClientKt")

package jetbrains.youtrack.integration.vcs.impl.space.api

import java.util.Base64

import kotlin.text.Charsets

import retrofit2.Call

fun SpaceAuthClient.token(clientId: String, clientSecret: String): Call<SpaceToken> {
    val auth = Base64.getEncoder().encodeToString("$clientId:$clientSecret".toByteArray(Charsets.UTF_8))
    return this._token(auth = "Basic $auth")
}
