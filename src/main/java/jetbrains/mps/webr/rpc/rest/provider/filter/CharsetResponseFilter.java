/*
 * Makes responses that carry an entity declare UTF-8 when their media type is textual. The media
 * type comes from the response if set. Otherwise it is asked of Jersey's injected
 * MessageBodyWorkers, and if that also yields nothing it falls back to application/octet-stream
 * with a warning. A charset=utf-8 parameter is added only when none is present, and the result is
 * written back as the single Content-type value.
 */
package jetbrains.mps.webr.rpc.rest.provider.filter;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.message.MessageBodyWorkers;

public class CharsetResponseFilter implements ContainerResponseFilter {
  private static final String CONTENT_TYPE_HEADER = "Content-type";
  private static final String CHARSET_PARAMETER = "charset";
  private static final String APPLICATION_TYPE_NAME = "application";
  private static final String JSON_SUBTYPE_NAME = "json";
  private static final String XML_SUBTYPE_NAME = "xml";
  private static final String TEXT_TYPE_NAME = "text";

  protected static Log log = LogFactory.getLog(CharsetResponseFilter.class);

  @Context
  private MessageBodyWorkers workers;

  @Override
  public void filter(ContainerRequestContext request, ContainerResponseContext response) {
    if (response.getEntity() == null) {
      // no charset without a response entity
      return;
    }

    MediaType mediaType = response.getMediaType();
    if (mediaType == null) {
      // Asks Jersey which media type the writer chosen for the entity's class, generic type and
      // annotations would produce, given the client's Accept list.
      mediaType = workers.getMessageBodyWriterMediaType(
        response.getEntity().getClass(),
        response.getEntityType(),
        response.getEntityAnnotations(),
        request.getAcceptableMediaTypes()
      );
    }

    if (mediaType == null) {
      if (log.isWarnEnabled()) {
        log.warn("Unknown response media type: " + request.getUriInfo().toString());
      }
      mediaType = MediaType.APPLICATION_OCTET_STREAM_TYPE;
    }

    Map<String, String> params = mediaType.getParameters();
    String type = mediaType.getType();
    String subtype = mediaType.getSubtype();

    // The test reads as: no charset yet, and either application/json, application/xml or any text
    // type. So text/html becomes text/html;charset=utf-8, application/json;charset=iso-8859-1
    // stays as is, and image/png is untouched.
    if (!params.containsKey(CHARSET_PARAMETER) && (type.equals(APPLICATION_TYPE_NAME) && (subtype.equals(JSON_SUBTYPE_NAME) || subtype.equals(XML_SUBTYPE_NAME)) || type.equals(TEXT_TYPE_NAME))) {
      // A MediaType's parameter map is read-only, so a copy is extended and a new MediaType is
      // built from it.
      Map<String, String> newParams = new HashMap<String, String>(params);
      newParams.put(CHARSET_PARAMETER, "utf-8");
      mediaType = new MediaType(type, subtype, newParams);
    }

    // putSingle drops any earlier Content-type values, so exactly this one remains.
    response.getHeaders().putSingle(CONTENT_TYPE_HEADER, mediaType);
  }
}
