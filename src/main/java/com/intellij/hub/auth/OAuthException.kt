/*
 * Unchecked root of these OAuth errors: subclasses choose among the four RuntimeException
 * constructors and must expose the failure as an Error through oAuthError.
 */
package com.intellij.hub.auth

import com.intellij.hub.core.Error

abstract class OAuthException : RuntimeException {
  protected constructor() : super()
  protected constructor(message: String) : super(message)
  protected constructor(cause: Throwable) : super(cause)
  protected constructor(message: String, cause: Throwable) : super(message, cause)

  abstract val oAuthError: Error
}
