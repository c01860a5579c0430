/*
 * Declares the user fields the login code reads, plus a URL helper that drops the sz size
 * parameter.
 */
package jetbrains.jetpass.auth.module.google.dnq.ui.login

import javax.ws.rs.core.UriBuilder

interface User {
    val identifier: String
    val fullName: String?
    val email: String?
    val avatar: String?
}

private const val SIZE_QUERY_PARAMETER = "sz"

/**
 * replaceQueryParam with no values removes every sz entry, so ...?sz=50&x=1 becomes ...?x=1.
 */
fun String.removeSizeParameter(): String = UriBuilder.fromUri(this)
    .replaceQueryParam(SIZE_QUERY_PARAMETER)
    .build()
    .toASCIIString()
