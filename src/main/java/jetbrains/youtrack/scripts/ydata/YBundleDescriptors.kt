package jetbrains.youtrack.scripts.ydata

import jetbrains.youtrack.scripts.meta.YBundle

/**
 * Bundles met while projects are described are kept by their name.
 */
typealias YBundleIndexKey = String

typealias YBundleDescriptor = YBundle
