/*
 * Login credentials that always carry a non-null LoginContext.
 */
package jetbrains.jetpass.api.authority.module

interface Credentials {
    val context: LoginContext
}
