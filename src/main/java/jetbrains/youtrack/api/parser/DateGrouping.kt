/*
 * Turns a nullable date timestamp into a non-null field value.
 */
package jetbrains.youtrack.api.parser

interface DateGrouping {
    fun period(date: Long?): IFieldValue<*>
}
