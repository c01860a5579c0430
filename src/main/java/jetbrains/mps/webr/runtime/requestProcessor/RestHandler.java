package jetbrains.mps.webr.runtime.requestProcessor;

import jetbrains.mps.webr.runtime.url.RequestUri;

/**
 * Serves a request of the REST path; the result is the response status, -1 when nothing served it.
 */
public interface RestHandler {

  int handle(RequestUri request);
}
