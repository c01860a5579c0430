/*
 * Two access levels, R and RW; ApiPropertyAccess defaults to R.
 */
package jetbrains.youtrack.core.annotations

enum class Access {
    R, RW
}
