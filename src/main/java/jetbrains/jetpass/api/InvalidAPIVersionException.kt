/*
 * Checked exception thrown by APIVersion for a version number or string outside the declared
 * range.
 */
package jetbrains.jetpass.api

class InvalidAPIVersionException : Exception("Invalid API version")
