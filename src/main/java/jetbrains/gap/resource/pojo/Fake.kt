/*
 * Defines a one-property class whose shared INSTANCE holds null.
 */
package jetbrains.gap.resource.pojo

internal class Fake (val nothing: String? = null) {
    companion object {
        val INSTANCE = Fake()
    }
}
