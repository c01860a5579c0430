/*
 * Serves the OAuth-protected /mergedetails endpoints, which let the signed-in user check another
 * account's credentials and then merge accounts. Each endpoint first checks the request's required
 * fields, then takes the caller from the OAuth security context, where the caller must be a User.
 * It resolves the MergeDetailsHandler bean from Spring and converts the handler's result to JSON
 * inside legacyTransactional. A DataAccessException is logged and thrown again as a REST
 * exception.
 */
package jetbrains.jetpass.rest.api.mergeDetails

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.userDetails.MergeDetailsHandler
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.oauth2.rest.security.OAuthResourceFilter
import jetbrains.jetpass.rest.common.wrapWithRestException
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.rest.dto.AuthRequestJSON
import jetbrains.jetpass.rest.dto.AuthResultsJSON
import jetbrains.jetpass.rest.dto.CredentialsJSON
import jetbrains.jetpass.rest.dto.MergeTokensJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

import kotlin.reflect.KCallable

import mu.KLogging

@OAuth
@Path("/mergedetails")
@Produces("application/json;charset=UTF-8")
class MergeDetailsResource {

  @POST
  @Path("/authenticate")
  @Produces("application/json;charset=UTF-8")
  fun authenticate(requestBody: AuthRequestJSON, @Context request: HttpServletRequest): AuthResultsJSON {
    try {
      assertAuthRequestIsValid(requestBody)

      val currentUser = getAuthHolderChecked()
      val authRequest = requestBody
      // The not-null assertions here cannot fail, because assertAuthRequestIsValid has already
      // thrown for any null userId, credentials, username or password.
      val credentials = authRequest.credentials!!

      val mergeDetailsHandler = SpringUtils.resolveBean(MergeDetailsHandler::class.java, null)
      val results = mergeDetailsHandler.authenticate(
          currentUser,
          authRequest.userId!!,
          credentials.username!!,
          credentials.password!!
      )

      return legacyTransactional {
        results.asJSON(RequestFieldQuery(request))
      }
    } catch (ex: DataAccessException) {
      // Both values in this message may be missing: absent credentials print a fallback text, and
      // a caller that is not a User prints null as the login.
      logger.error(ex) {
        "Authentication error while authenticating user [${requestBody.credentials?.username ?: "no credentials were provided"}] in context of user [${getAuthHolder()?.login}]"
      }
      throw ex.wrapWithRestException()
    }
  }

  @POST
  @Path("/merge")
  @Produces("application/json;charset=UTF-8")
  fun merge(requestBody: MergeTokensJSON, @Context request: HttpServletRequest): UserJSON {
    try {
      assertMergeTokensValid(requestBody)

      val currentUser = getAuthHolderChecked()

      val mergeDetailsHandler = SpringUtils.resolveBean(MergeDetailsHandler::class.java, null)
      // Only userId is required; missing lists become empty and a missing create flag counts as
      // false.
      val user = mergeDetailsHandler.merge(
          currentUser,
          requestBody.userId!!,
          requestBody.foundUsers ?: emptyList(),
          requestBody.noUserAttempts ?: emptyList(),
          requestBody.isCreateHubDetails ?: false
      )

      return legacyTransactional {
        user.asJSON(RequestFieldQuery(request))
      }

    } catch (ex: DataAccessException) {
      logger.error(ex) { "Merge auth results error for user [${getAuthHolder()?.login}]" }
      throw ex.wrapWithRestException()
    }
  }

  private fun assertAuthRequestIsValid(authRequest: AuthRequestJSON) {
    authRequest.checkFieldNotNull(AuthRequestJSON::getUserId)
    authRequest.checkFieldNotNull(AuthRequestJSON::getCredentials)
    // If credentials were null, the previous line already threw, so these safe calls are only
    // there for the type checker.
    authRequest.credentials?.checkFieldNotNull(CredentialsJSON::getUsername)
    authRequest.credentials?.checkFieldNotNull(CredentialsJSON::getPassword)
  }

  private fun assertMergeTokensValid(mergeTokens: MergeTokensJSON) {
    mergeTokens.checkFieldNotNull(MergeTokensJSON::getUserId)
  }

  /**
   * The getter is called with the receiver as its argument. For example,
   * AuthRequestJSON::getUserId returning null throws EmptyFieldException("AuthRequestJSON",
   * "userId"). The reified T supplies that class name.
   */
  private inline fun <reified T : Any, R> T.checkFieldNotNull(prop: KCallable<R>) {
    if (prop.call(this) == null) {
      throw EmptyFieldException(T::class.java.simpleName, prop.kotlinName())
    }
  }

  /**
   * A caller with no security context, or whose authority holder is not a User, is refused with a
   * DataAccessException.
   */
  private fun getAuthHolderChecked(): User {
    return getAuthHolder() ?: throw DataAccessException(
        "Operation is supported only for users")
  }

  private fun getAuthHolder(): User? {
    // The safe cast gives null rather than failing when the holder is some other kind of
    // authority.
    return OAuthResourceFilter.getSecurityContext()?.authorityHolder as? User
  }

  // Turns a getter reference like "getUserId" into the field name "userId"
  private fun <V> KCallable<V>.kotlinName(): String {
    return name.removePrefix("get").decapitalize()
  }

  /**
   * The companion object supplies the logger used in both catch blocks.
   */
  companion object : KLogging()
}
