package webr.framework.runtime.response;

import java.io.IOException;
import javax.servlet.http.HttpServletResponse;

/**
 * What a processed request answers: the action writes it to the response.
 */
public interface ResponseAction {
  void doAction(HttpServletResponse response) throws IOException;
}
