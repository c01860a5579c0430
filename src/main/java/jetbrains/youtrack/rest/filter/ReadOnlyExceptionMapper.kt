/*
 * Maps a ReadonlyTransactionException raised during a REST call to a 418 response with a
 * ReadOnlyErrorBean body. The status is a custom StatusType whose reason phrase is the same
 * localized message that the body carries.
 */
package jetbrains.youtrack.rest.filter

import javax.ws.rs.core.Response.Status.Family
import javax.ws.rs.core.Response.StatusType
import javax.ws.rs.ext.Provider

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.mps.webr.rpc.rest.provider.exception.BaseExceptionMapper
import jetbrains.youtrack.core.l10n.localizer

import org.springframework.stereotype.Component

@Provider
@Component
class ReadOnlyExceptionMapper : BaseExceptionMapper<ReadonlyTransactionException>(ReadonlyTransactionException::class.java) {
  override fun getStatus(exception: ReadonlyTransactionException?): StatusType {
    return TEAPOT;
  }

  override fun getEntity(exception: ReadonlyTransactionException?): Any {
    return ReadOnlyErrorBean();
  }

  class Teapot : StatusType {
    override fun getFamily(): Family {
      // familyOf(418) gives CLIENT_ERROR, because codes 400 to 499 fall in that family.
      return Family.familyOf(statusCode)
    }

    override fun getReasonPhrase(): String {
      return getMessage()
    }

    override fun getStatusCode(): Int {
      return CODE
    }
  }

  companion object {
    /**
     * A single shared instance; Teapot holds no state, so every response can reuse it.
     */
    val TEAPOT: Teapot = ReadOnlyExceptionMapper.Teapot()

    const val CODE = 418
    var ERROR = "invalid_state"

    /**
     * This is resolved on each call, so the text comes from the localizer at request time.
     */
    fun getMessage(): String {
      return localizer.localizedMsg("ReadOnlyExceptionMapper.The_application_is_currently_in_read-only_mode_Please_try_again_later")
    }
  }
}
