/*
 * An abstract front servlet that routes GET, POST, PUT, DELETE and OPTIONS through one doGet
 * pipeline. doGet decodes the URI and strips the context and servlet path. It wraps the work in
 * BaseApplication's start and finish request calls, asks the central manager's request processors
 * in turn for a ResponseAction, and executes it. Failures become a redirect to the internal-error
 * action, with the exception stored in the session. Every request also feeds a throughput counter
 * that is re-sampled at most every five seconds.
 */
package jetbrains.mps.webr.runtime.servlet;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import jetbrains.mps.webr.runtime.templateComponent.RedirectException;
import jetbrains.mps.webr.runtime.url.RequestUri;
import jetbrains.mps.webr.runtime.util.ApplicationManager;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.Nullable;

import webr.framework.controller.BaseApplication;
import webr.framework.controller.CentralManager;
import webr.framework.controller.ServletListener;
import webr.framework.controller.requestProcessor.RequestProcessor;
import webr.framework.runtime.response.ResponseAction;
import webr.framework.url.UrlUtil;

public abstract class MainServlet extends HttpServlet {
  private static final Log log = LogFactory.getLog(MainServlet.class);
  private static final long REQUESTS_PER_SECOND_PERIOD = 5000L;
  public static final String LOG4J_PATH_PARAM = "jetbrains.mps.webr.log4jPath";
  private List<ServletListener> listeners = new ArrayList<ServletListener>();

  private final AtomicLong requestsCount = new AtomicLong(0);
  /**
   * Replaced as a whole immutable snapshot, so readers of the volatile field see a start time,
   * count and average that belong together.
   */
  private volatile RequestsCountState requestsCountState = new RequestsCountState(System.currentTimeMillis(), 0, null);

  private static final class RequestsCountState {
    final long startTime;
    final long startCount;
    final double average;

    private RequestsCountState(long startTime, long startCount, @Nullable RequestsCountState prev) {
      this.startTime = startTime;
      this.startCount = startCount;
      // Average over the window since the previous snapshot, in requests per second. A previous
      // snapshot at 0 ms with count 100 and this one at 5000 ms with count 600 give 500 / 5000 *
      // 1000 = 100. The first snapshot has no predecessor and reports 0.
      this.average = prev == null ? 0 : ((double) (startCount - prev.startCount)) / ((double) (startTime - prev.startTime)) * 1000;
    }
  }

  private void countRequestsPerSecond() {
    RequestsCountState prevRequestsCountState = requestsCountState;
    long currentTime = System.currentTimeMillis();
    long currentCount = requestsCount.incrementAndGet();
    // A new snapshot is taken by the first request arriving at least 5000 ms after the last one.
    // The reported rate therefore lags by up to one window and stays unchanged while no requests
    // arrive.
    if (currentTime - prevRequestsCountState.startTime >= REQUESTS_PER_SECOND_PERIOD) {
      requestsCountState = new RequestsCountState(currentTime, currentCount, prevRequestsCountState);
    }
  }

  /** @deprecated use {@link MainServlet#getRequestsThroughput()} */
  @Deprecated
  public static double getRequestsPerSecond() {
    // Reads the application's current servlet, which must be a MainServlet for the cast; with none
    // registered the rate is 0.
    MainServlet servlet = (MainServlet) BaseApplication.getServlet();
    return servlet == null ? 0 : servlet.getRequestsThroughput();
  }

  /**
   * @return requests per second.
   */
  public double getRequestsThroughput() {
    return requestsCountState.average;
  }

  @Deprecated
  public CentralManager getCentralManager(){
    return ApplicationManager.getManager();
  }

  public void addListener(ServletListener l){
    listeners.add(l);
  }
  public void removeListener(ServletListener l){
    listeners.remove(l);
  }

  public void notifyListeners(BaseApplication.ListenerVisitor<ServletListener> v){
    for(ServletListener l : listeners){
      v.visit(l);
    }
  }

  @Override
  protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // Counted before decoding, so malformed requests are included too.
    countRequestsPerSecond();
    // Set before any parameter is read, so form fields decode as UTF-8.
    request.setCharacterEncoding(StandardCharsets.UTF_8.toString());
    String uri = null;
    try{
      uri = UrlUtil.decode(request.getRequestURI(), StandardCharsets.UTF_8.toString());
    } catch (Exception e){
      // uri stays null after this, so the request ends with the 400 and no lifecycle calls run.
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Requested uri is malformed");
    }
    if (uri != null) {
      String contextAndServletPath = BaseApplication.getFullContextPath(request);
      if (!uri.startsWith(contextAndServletPath)){
        throw new RuntimeException();
      }
      // With the full context path "/app/srv" and the URI "/app/srv/issues", the short URI is
      // "/issues".
      uri = uri.substring(contextAndServletPath.length());

      RequestUri requestUri = new RequestUri(contextAndServletPath, uri);

      try {
        String debugUri = null;
        final boolean infoEnabled = log.isInfoEnabled();
        if (infoEnabled) {
          // The descriptive URI is built only at info level. It is reused for the start and finish
          // log lines and as the thread name.
          debugUri = uri + (request.getQueryString() != null ? "?" + request.getQueryString() : "");
          if ("POST".equals(request.getMethod())) {
            String eventName = request.getParameter("event_");
            if (eventName != null) {
              debugUri += " [" + eventName + "]";
            }
          }
          Thread.currentThread().setName("http request: " + debugUri);
        }
        // Opens the request context before any processor runs. The finally block always pairs it
        // with finishRequestProcessing, even when processing throws.
        BaseApplication.startRequestProcessing(request, response, this);
        if (infoEnabled) {
          log.info("Start processing request " + debugUri);
        }

        final Long startRequestProcessingTime = BaseApplication.getStartRequestProcessingTime();
        ResponseAction responseAction = processRequest(requestUri);
        if (responseAction == null) {
          String message = "No response action for uri: " + StringEscapeUtils.escapeHtml(uri);
          responseAction = ResponseFactory.getInstance().getNotFoundResponse(message);
          log.error(message);
        }
        if (log.isTraceEnabled()) {
          log.trace("Response type: " + responseAction.getClass().getName());
        }
        executeResponseAction(response, responseAction);
        if (log.isInfoEnabled()) {
          log.info(String.format("Finish processing request %s in %dms", debugUri, System.currentTimeMillis() - startRequestProcessingTime));
        }
      } finally {
        BaseApplication.finishRequestProcessing(this);
        if (log.isInfoEnabled()){
          // Prefixing "last " leaves an idle thread named after the request it handled most
          // recently; the next request renames it at info level.
          Thread.currentThread().setName("last " + Thread.currentThread().getName());
        }
      }
    }
  }

  protected void executeResponseAction(HttpServletResponse response, ResponseAction responseAction) throws IOException {
    try {
      responseAction.doAction(response);
    } catch (Throwable e) {
      // An EOFException, thrown directly or as the cause, is only traced and gets no error
      // response.
      if (!(e instanceof EOFException || e.getCause() instanceof EOFException)) {
        // A RedirectException is not logged. Like any other failure, though, it is stored under
        // POSTPONED_EXCEPTION and answered with the internal-error redirect.
        if (e instanceof RedirectException || e.getCause() instanceof RedirectException) {//do nothing
        }
        else {
          log.error(e, e);
        }
        BaseApplication.setSessionField("POSTPONED_EXCEPTION", e);
        getInternalErrorResponse().doAction(response);
      }
      else {
        log.trace(e, e);
      }
    }
  }

  private ResponseAction getInternalErrorResponse() {
    return ResponseFactory.getInstance().getRedirectResponse(UrlUtil.getActionUrl("_InternalErrorThrow"));
  }

  @Override
  protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // Every other method shares the GET pipeline. doGet and doPost are final, while PUT, DELETE
    // and OPTIONS may be overridden.
    doGet(request, response);
  }

  @Override
  protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(request, response);
  }

  @Override
  protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(request, response);
  }

  @Override
  protected void doOptions(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(request, response);
  }

  /**
   * Null by default, so a request for the root gets no redirect and goes to the processors like
   * any other URI.
   */
  protected String getIndexUri(){
    return null;
  }

  private ResponseAction processRequest(RequestUri requestUri) {
    ResponseAction responseAction = null;
    if("/".equals(requestUri.getShortUri()) || "".equals(requestUri.getShortUri())){
      String indexUri = getIndexUri();
      if(indexUri != null){
        responseAction = ResponseFactory.getInstance().getRedirectResponse(indexUri);
      }
    }
    if(responseAction == null){
      // Processors are tried in the manager's order. The first applicable one that returns a
      // non-null action wins; an applicable one that returns null lets the search continue.
      for(RequestProcessor requestProcessor : BaseApplication.getCentralManager().getRequestProcessors()){
        if(requestProcessor.isApplicable(requestUri)){
          if(log.isTraceEnabled()){
            log.trace("Processing with " + requestProcessor);
          }
          try{
            responseAction = requestProcessor.processRequest(requestUri);
          } catch (RuntimeException e){
            // For an XMLHttpRequest the error is logged, stored in the session and answered with
            // the internal-error redirect. Otherwise it propagates out of doGet after
            // finishRequestProcessing runs.
            if(ResponseFactory.isXMLHttpRequest()){
              log.error("Ajax error while processing request with [" + requestProcessor + "]. Redirect to blue screen.", e);
              BaseApplication.setSessionField("POSTPONED_EXCEPTION", e);
              return getInternalErrorResponse();
            }else{
              throw e;
            }
          }
          if(responseAction != null){
            if(log.isTraceEnabled()){
              log.trace("Got response from " + requestProcessor);
            }
            return responseAction;
          }
        }
      }
    }
    return responseAction;
  }

  /**
   * Subclasses call startInit and endInit around their own initialization, and startDestory and
   * endDestroy around teardown. The start hooks rename the current thread.
   */
  protected final void startInit(){
    Thread.currentThread().setName("init servlet");
    BaseApplication.startServletInit(this);
  }

  protected final void endInit(){
    BaseApplication.finishServletInit(this);
  }

  protected final void startDestory(){
    Thread.currentThread().setName("destroy servlet");
    BaseApplication.startServletDestroy(this);
  }

  protected final void endDestroy(){
    BaseApplication.finishServletDestroy();
  }

}
