/*
 * Maps Jersey parameter exceptions to HTTP 400 with a ParamErrorBean, unless the wrapped cause has
 * its own mapper in the container.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import jetbrains.mps.internal.collections.runtime.MapSequence;

import org.glassfish.jersey.server.ParamException;

@Provider
public class ParamExceptionMapper extends BaseExceptionMapper<ParamException> {
    public ParamExceptionMapper() {
        super(ParamException.class);
    }

    private ExceptionMapperContainer myMapperContainer;

    /**
     * Looks up the mapper registered for the cause's exact class, so a cause that is only a
     * subclass of a mapped type still gets the 400 parameter body. The container must be set
     * before the first call.
     */
    @Override
    public Response toResponse(ParamException exception) {
        Throwable throwable = exception.getCause();
        // Skipping a self-referencing cause stops the exception from being looked up as its own
        // cause.
        if (throwable != null && throwable != exception) {
            ExceptionMapper mapper = MapSequence.fromMap(getMapperContainer().getMappers()).get(throwable.getClass());
            if (mapper != null) {
                return mapper.toResponse(throwable);
            }
        }
        return super.toResponse(exception);
    }

    @Override
    public Response.Status getStatus(ParamException e) {
        return Response.Status.BAD_REQUEST;
    }

    @Override
    public Object getEntity(ParamException exception) {
        return new ParamErrorBean(exception);
    }

    private ExceptionMapperContainer getMapperContainer() {
        return myMapperContainer;
    }

    public void setMapperContainer(ExceptionMapperContainer value) {
        myMapperContainer = value;
    }
}
