package jetbrains.youtrack.api.customfields

import jetbrains.youtrack.api.l10n.TranslatableEnum

/**
 * A bundle provider which able to produce translatable values.
 */
interface TranslatableBundleValuesProvider {
    /**
     * Values whose names can be localized.
     */
    fun getValues(): Iterable<TranslatableEnum>
}
