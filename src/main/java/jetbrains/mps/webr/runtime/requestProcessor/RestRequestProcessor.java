package jetbrains.mps.webr.runtime.requestProcessor;

import java.util.Collections;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;
import jetbrains.mps.webr.runtime.url.RequestUri;
import webr.framework.controller.requestProcessor.RequestProcessor;
import webr.framework.runtime.response.ResponseAction;

/**
 * Hands the requests of the REST path ("rest/...") to the REST handler, which writes the response itself.
 */
public class RestRequestProcessor implements RequestProcessor {
  private static final ResponseAction WRITTEN = new ResponseAction() {
    public void doAction(HttpServletResponse response) {
    }
  };

  private RestHandler restHandler;
  private Map<RequestProcessor, String> dependentRequestProcessors = Collections.emptyMap();

  public void setRestHandler(RestHandler restHandler) {
    this.restHandler = restHandler;
  }

  public void setDependentRequestProcessors(Map<RequestProcessor, String> dependentRequestProcessors) {
    this.dependentRequestProcessors = dependentRequestProcessors;
  }

  public boolean isApplicable(RequestUri requestUri) {
    return "rest".equalsIgnoreCase(requestUri.getElement(0));
  }

  public Map<RequestProcessor, String> getDependentRequestProcessors() {
    return dependentRequestProcessors;
  }

  /**
   * Null, so that the next processor or the not-found answer follows, when the handler served nothing.
   */
  public ResponseAction processRequest(RequestUri requestUri) {
    return restHandler.handle(requestUri) < 0 ? null : WRITTEN;
  }
}
