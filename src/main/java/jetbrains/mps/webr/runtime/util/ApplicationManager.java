/*
 * Gives static access to the "centralManager" bean. Each call asks ServiceLocator for the bean
 * again and keeps no copy, and isDebugMode reads the debug flag from that bean.
 */
package jetbrains.mps.webr.runtime.util;

import jetbrains.springframework.configuration.runtime.ServiceLocator;
import webr.framework.controller.CentralManager;

/**
 * The running application as the bean "centralManager" describes it.
 */
public class ApplicationManager {
  private ApplicationManager() {
  }

  public static CentralManager getManager() {
    return (CentralManager) ServiceLocator.getBean("centralManager");
  }

  public static boolean isDebugMode() {
    return getManager().isAppDebugMode();
  }
}
