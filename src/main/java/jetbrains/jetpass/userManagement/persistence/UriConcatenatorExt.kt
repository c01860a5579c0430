/*
 * Adds a trailing slash to a URI unless one is already present.
 */
@file:JvmName("UriConcatenatorKt")

package jetbrains.jetpass.userManagement.persistence

import java.net.URI

fun URI.appendSlash(): URI = if (toString().endsWith("/")) this else URI.create("$this/")
