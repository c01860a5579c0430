package webr.framework.controller;

/**
 * Tells what application runs: its name, version and build, and whether it runs in debug mode.
 * The Spring XML sets them on the bean "centralManager".
 */
public class CentralManager {
  private String applicationName = "";
  private String appicationVersion = "";
  private String appicationBuild = "";
  private boolean appDebugMode;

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
}
