package jetbrains.jetpass.dao.dnq.api.authority.login

/**
 * Result of a login step.
 */
internal sealed class LoginResult
