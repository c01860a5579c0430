/*
 * Mutable access to features by string id, with enable and disable calls and two enabled checks
 * that both return a non-null boxed Boolean.
 */
package jetbrains.jetpass.dao.api.feature;

import jetbrains.jetpass.api.feature.HubFeature;
import jetbrains.jetpass.dao.api.MutableDAO;

import org.jetbrains.annotations.NotNull;

public interface HubFeatureDAO extends MutableDAO<HubFeature> {
    @NotNull
    Boolean isEnabled(@NotNull String id);

    @NotNull
    Boolean isEnabledSafe(@NotNull String id);

    void enable(@NotNull String id);

    void disable(@NotNull String id);
}
