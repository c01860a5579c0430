/*
 * Catch-all that maps any Exception without a more specific mapper to HTTP 500 with an ErrorBean
 * body.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Provider
public class DefaultExceptionMapper extends BaseExceptionMapper<Exception> {

    protected static Log log = LogFactory.getLog(DefaultExceptionMapper.class);

    public DefaultExceptionMapper() {
        super(Exception.class);
    }

    @Override
    public Response.Status getStatus(Exception e) {
        return Response.Status.INTERNAL_SERVER_ERROR;
    }

    /**
     * Logs at error level with the full stack trace while building the entity. The inherited
     * logError also warns, since 500 is not a quiet code.
     */
    @Override
    public Object getEntity(Exception exception) {
        if (log.isErrorEnabled()) {
            log.error("Exception while processing rest request", exception);
        }
        return new ErrorBean(exception, getStatus(exception).getStatusCode());
    }
}
