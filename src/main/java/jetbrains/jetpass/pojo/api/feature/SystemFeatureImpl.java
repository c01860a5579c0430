package jetbrains.jetpass.pojo.api.feature;

import jetbrains.jetpass.api.feature.SystemFeature;

/**
 * Bean holding a system-wide feature: on or off for everyone.
 */
public class SystemFeatureImpl extends HubFeatureImpl implements SystemFeature {
}
