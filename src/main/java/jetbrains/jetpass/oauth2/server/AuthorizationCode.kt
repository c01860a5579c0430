package jetbrains.jetpass.oauth2.server

/**
 * What an OAuth 2.0 authorization code stands for while it waits in its one-time store
 * ("authorizationCodeStore") to be exchanged for a token.
 */
class AuthorizationCode
