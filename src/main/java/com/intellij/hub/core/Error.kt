/*
 * Contract for an error carrying a code, HTTP status, description and optional details.
 */
package com.intellij.hub.core

import java.net.URI

interface Error {

    val error: String

    val statusCode: Int

    val description: String

    val developerMessage: String?

    val uri: URI?

    val field: String?
}
