package webr.framework.controller;

import java.util.Collections;
import webr.framework.controller.requestProcessor.RequestProcessor;
import webr.framework.controller.requestProcessor.RequestProcessorContainer;

/**
 * Tells what application runs: its name, version and build, and whether it runs in debug mode.
 * The Spring XML sets them on the bean "centralManager", with the request processors that the main
 * servlet tries in turn.
 */
public class CentralManager {
  private String applicationName = "";
  private String appicationVersion = "";
  private String appicationBuild = "";
  private boolean appDebugMode;
  private RequestProcessorContainer requestProcessorContainer;

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getAppicationVersion() {
    return appicationVersion;
  }

  public void setAppicationVersion(String appicationVersion) {
    this.appicationVersion = appicationVersion;
  }

  public String getAppicationBuild() {
    return appicationBuild;
  }

  public void setAppicationBuild(String appicationBuild) {
    this.appicationBuild = appicationBuild;
  }

  public boolean isAppDebugMode() {
    return appDebugMode;
  }

  public void setAppDebugMode(boolean appDebugMode) {
    this.appDebugMode = appDebugMode;
  }

  public void setRequestProcessorContainer(RequestProcessorContainer requestProcessorContainer) {
    this.requestProcessorContainer = requestProcessorContainer;
  }

  public Iterable<RequestProcessor> getRequestProcessors() {
    return requestProcessorContainer == null ? Collections.<RequestProcessor>emptyList() : requestProcessorContainer;
  }
}
