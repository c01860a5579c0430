/*
 * Unchecked exception signalling failed authentication, with or without a message.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

class AuthenticationException : RuntimeException {
    constructor(msg: String) : super(msg)
    constructor() : super()
}
