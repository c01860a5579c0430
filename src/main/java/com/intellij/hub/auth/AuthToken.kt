/*
 * A token exposes its type and its encoded string; each prefix is its scheme name followed by one
 * space.
 */
package com.intellij.hub.auth

interface AuthToken {
  val type: String
  fun encode(): String

  companion object {
    const val BEARER_TYPE = "Bearer"
    const val BEARER_PREFIX = "$BEARER_TYPE "

    const val BASIC_TYPE = "Basic"
    const val BASIC_PREFIX = "$BASIC_TYPE "
  }
}
