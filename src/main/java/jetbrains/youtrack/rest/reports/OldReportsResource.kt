/*
 * Defines media-type strings for JSON and XML responses, each declaring UTF-8.
 */
package jetbrains.youtrack.rest.reports

const val JSON = "application/json;charset=UTF-8"

const val XML = "application/xml;charset=UTF-8"
