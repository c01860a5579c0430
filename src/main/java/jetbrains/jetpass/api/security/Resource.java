package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.Service;

public interface Resource extends IdItem {
    String getKey();
    String getName();
    String getHomeUrl();
    String getType();
    Service getService();
    Project getProject();
}
