/*
 * Maps WebApplicationException. The response it carries is kept when that response has an entity.
 * Otherwise a response is built through the base mapper, using the carried status, or 400 when the
 * exception carries no response.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import java.io.IOException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.UnmarshalException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Provider
public class WebApplicationExceptionMapper extends BaseExceptionMapper<WebApplicationException> {
    protected static Log log = LogFactory.getLog(WebApplicationExceptionMapper.class);

    public WebApplicationExceptionMapper() {
        super(WebApplicationException.class);
    }

    /**
     * A carried response with an entity is returned unchanged and is only logged, at error level,
     * for statuses outside the quiet list. The base path runs logError instead.
     */
    @Override
    public Response toResponse(WebApplicationException e) {
        Response response = e.getResponse();
        if (response == null || response.getEntity() == null) {
            response = super.toResponse(e);
        } else {
            if (shouldPrintStacktrace(getStatus(e)) && log.isErrorEnabled()) {
                log.error("Exception while processing rest request", e);
            }
        }
        return response;
    }

    @Override
    public Response.StatusType getStatus(WebApplicationException e) {
        // For example, a carried status of 415 gives UNSUPPORTED_MEDIA_TYPE. fromStatusCode
        // returns null for codes the enum lacks, and getEntity checks for that case.
        return e.getResponse() != null ? Response.Status.fromStatusCode(e.getResponse().getStatus()) : Response.Status.BAD_REQUEST;
    }

    /**
     * Unmarshalling failures get a plain string: a generic format message when the linked cause is
     * an IOException, and otherwise the linked or unmarshal exception's message. All other cases
     * get an ErrorBean built from the status reason phrase rather than from the exception message.
     */
    @Override
    public Object getEntity(WebApplicationException exception) {
        Object message;
        if (exception.getCause() instanceof UnmarshalException) {
            UnmarshalException unmarshalException = (UnmarshalException) exception.getCause();
            Throwable linkedException = unmarshalException.getLinkedException();
            if (linkedException != null) {
                if (linkedException instanceof IOException) {
                    message = "invalid input data format";
                } else {
                    message = linkedException.getMessage();
                }
            } else {
                message = unmarshalException.getMessage();
            }
        } else {
            Response.StatusType status = getStatus(exception);
            if (status != null) {
                message = new ErrorBean(status.getReasonPhrase(), status.getStatusCode());
            } else {
                message = super.getEntity(exception);
            }
        }
        return message;
    }
}
