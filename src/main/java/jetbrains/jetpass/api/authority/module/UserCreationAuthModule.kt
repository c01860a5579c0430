/*
 * An auth module that states whether it may create new users.
 */
package jetbrains.jetpass.api.authority.module

interface UserCreationAuthModule : AuthModule {
    val isAllowedCreateNewUsers: Boolean?
}
