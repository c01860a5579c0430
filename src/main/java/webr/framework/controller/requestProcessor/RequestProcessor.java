package webr.framework.controller.requestProcessor;

import java.util.Map;

import jetbrains.mps.webr.runtime.url.RequestUri;
import webr.framework.runtime.response.ResponseAction;

/**
 * Handles the requests it finds applicable; the dependencies name, for other processors, whether
 * this one runs BEFORE, AFTER or WITH them.
 */
public interface RequestProcessor {
  boolean isApplicable(RequestUri requestUri);

  Map<RequestProcessor, String> getDependentRequestProcessors();

  ResponseAction processRequest(RequestUri requestUri);
}
