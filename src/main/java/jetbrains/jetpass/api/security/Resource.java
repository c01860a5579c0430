/*
 * A named resource of a service within a project, with a key, a home URL and a type.
 */
package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.Service;

public interface Resource extends NamedItem {
    String getKey();
    String getName();
    String getHomeUrl();
    String getType();
    Service getService();
    Project getProject();
}
