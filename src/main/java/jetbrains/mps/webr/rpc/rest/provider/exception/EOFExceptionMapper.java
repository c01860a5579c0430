/*
 * Mapper for EOFException that implements the project's Provider marker directly instead of
 * extending BaseExceptionMapper; toResponse returns null rather than building a Response.
 */
package jetbrains.mps.webr.rpc.rest.provider.exception;

import java.io.EOFException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class EOFExceptionMapper implements ExceptionMapper<EOFException>, jetbrains.mps.webr.rpc.rest.runtime.Provider {

    public EOFExceptionMapper() {
    }

    @Override
    public Response toResponse(EOFException exception) {
        return null;
    }
}
