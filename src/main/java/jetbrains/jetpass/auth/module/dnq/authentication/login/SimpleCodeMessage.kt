/*
 * A one-time message that carries only a string code.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.login

class SimpleCodeMessage(val code: String) : OneTimeMessage()
