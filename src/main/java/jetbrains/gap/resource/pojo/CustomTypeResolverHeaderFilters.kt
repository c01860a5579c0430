/*
 * Request header names the response filter checks, in priority order.
 */
package jetbrains.gap.resource.pojo

internal val CUSTOM_TYPES_HEADER_NAMES = arrayOf("X-REST-API-Custom-Types", "YT-CustomTypeName")
