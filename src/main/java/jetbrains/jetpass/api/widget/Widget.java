/*
 * Describes a widget by id: its key, its declared, installed and latest versions, repository
 * origin, archive and manifest, disabled state, application names, accessible services and
 * capability strings.
 */
package jetbrains.jetpass.api.widget;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.Service;

public interface Widget extends IdItem {
    String getKey();

    String getVersion();

    String getInstalledVersion();

    String getLatestVersion();

    Boolean isInstalledFromRepository();

    String getArchiveId();

    String getManifest();

    Boolean isDisabled();

    Iterable<String> getApplicationNames();

    Iterable<? extends Service> getAccessibleServices();

    Iterable<String> getCapabilities();

    String getRepositoryUrl();

    String getRepositoryIconUrl();
}
