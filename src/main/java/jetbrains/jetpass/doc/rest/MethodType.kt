/*
 * Standard resource operations; each name feeds operation ids and summaries.
 */
package jetbrains.jetpass.doc.rest

internal enum class MethodType { GET_ALL, GET_ONE, CREATE, UPDATE, DELETE }
