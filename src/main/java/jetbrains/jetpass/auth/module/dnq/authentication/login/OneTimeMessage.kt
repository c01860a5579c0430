/*
 * A sealed base, so the one-time message types are a closed set known at compile time.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.login

sealed class OneTimeMessage
