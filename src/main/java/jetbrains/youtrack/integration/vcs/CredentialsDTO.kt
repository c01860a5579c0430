/*
 * Holds either a token or a login and password; each constructor sets the other side to null.
 */
package jetbrains.youtrack.integration.vcs

class CredentialsDTO {
  val token: String?
  val login: String?
  val password: String?

  constructor(token: String?) {
    this.token = token
    login = null
    password = null
  }

  constructor(login: String?, password: String?) {
    this.login = login
    this.password = password
    token = null
  }
}
