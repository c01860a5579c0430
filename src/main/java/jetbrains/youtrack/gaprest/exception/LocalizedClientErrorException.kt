/*
 * Base class for client errors that carry an HTTP status and a message localized when the
 * exception is built.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.ClientErrorException
import javax.ws.rs.core.Response
import jetbrains.youtrack.core.l10n.localizer

/**
 * The id and params are kept so that mappers can localize the message again and also get the
 * default message.
 */
open class LocalizedClientErrorException(status: Response.Status, val localizedMessageId: String, vararg val messageParams: Any?)
  : ClientErrorException(localizer.localizedMsg(localizedMessageId, *messageParams), status)
