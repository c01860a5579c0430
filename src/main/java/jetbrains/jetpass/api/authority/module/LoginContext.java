package jetbrains.jetpass.api.authority.module;

import java.util.Calendar;

public interface LoginContext {
    String getUserAgent();
    String getAddress();
    Calendar getAccessTime();
}
