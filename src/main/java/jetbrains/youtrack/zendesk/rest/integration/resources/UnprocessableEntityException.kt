/*
 * Unchecked exception with an optional message, which its mapper turns into an HTTP 422 response.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

class UnprocessableEntityException : RuntimeException {
  constructor() : super()

  constructor(msg: String) : super(msg)
}
