package jetbrains.youtrack.scripts.restricted;

import jetbrains.youtrack.scripts.access.AccessControlDomain;

import org.springframework.stereotype.Component;

/**
 * The access-control domain that scripts run in on the current thread; workflow unless set.
 */
@Component("operationMode")
public class OperationMode {
  private final ThreadLocal<AccessControlDomain> currentControlDomain = ThreadLocal.withInitial(() -> AccessControlDomain.WORKFLOW);

  public AccessControlDomain getCurrentControlDomain() {
    return currentControlDomain.get();
  }

  public void setCurrentControlDomain(AccessControlDomain domain) {
    currentControlDomain.set(domain);
  }
}
