package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodQueryParameter

/**
 * Formats a query parameter as an escaped ampersand and braced name, e.g. a parameter named fields
 * gives "&amp;{fields}".
 */
internal object GMethodGeneratorDefaultImplsClosure4 : ((GMethodQueryParameter) -> CharSequence) {
    override fun invoke(it: GMethodQueryParameter): CharSequence {
        return "&amp;{${it.name}}"
    }
}
