/*
 * Defines the kinds of field an import can carry, and turns a raw string into a typed FieldValue
 * for each kind. Every constant overrides fieldValueFromString. The numeric, date and period kinds
 * parse the string and, on failure, throw the result of couldNotParseSimpleType. The object kinds
 * wrap the string in a holder without checking it. isAssignableFrom says which kinds may take
 * values of another kind; it is exact equality unless a constant widens it.
 */
package jetbrains.youtrack.imports.api

import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.misc.parseDateTimeStamp
import jetbrains.youtrack.imports.misc.parseTimeStamp
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * simple separates scalar kinds from object kinds, and canBeMulti defaults to its negation, so
 * object kinds allow multiple values unless they pass false, as STATE does.
 */
enum class FieldType(
        val simple: Boolean = true,
        val typeName: String,
        val canBeMulti: Boolean = !simple) {

    /**
     * Constants that give only typeName take the defaults: simple is true and canBeMulti is false.
     */
    STRING(typeName = "string") {
        override fun fieldValueFromString(string: String, fieldDescription: String): StringFieldValue {
            return StringFieldValue(string)
        }
    },

    TEXT(typeName = "text") {
        // The widening goes one way: TEXT accepts STRING, but STRING still accepts only STRING.
        override fun isAssignableFrom(anotherType: FieldType): Boolean {
            return super.isAssignableFrom(anotherType) ||
                    anotherType == STRING
        }

        override fun fieldValueFromString(string: String, fieldDescription: String): TextFieldValue {
            return TextFieldValue(string)
        }
    },
    INTEGER(typeName = "integer") {
        override fun fieldValueFromString(string: String, fieldDescription: String): IntegerFieldValue {
            try {
                return IntegerFieldValue(string.toInt())
            } catch (e: NumberFormatException) {
                // A decimal like "12.5" or an out-of-range number like "3000000000" fails toInt
                // and is reported with this field's description and type name.
                throw this.couldNotParseSimpleType(e, string, fieldDescription)
            }
        }
    },

    FLOAT(typeName = "float") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FloatFieldValue {
            try {
                return FloatFieldValue(string.toDouble())
            } catch (e: NumberFormatException) {
                throw this.couldNotParseSimpleType(e, string, fieldDescription)
            }
        }
    },

    DATE(typeName = "date") {
        // A DATE field also accepts DATE_AND_TIME values, but not the other way round.
        override fun isAssignableFrom(anotherType: FieldType): Boolean {
            return super.isAssignableFrom(anotherType) ||
                    anotherType == DATE_AND_TIME
        }

        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            try {
                // Any Exception is caught, so whatever parseDateTimeStamp throws becomes the same
                // localized format error.
                return DateFieldValue(parseDateTimeStamp(string))
            } catch (e: Exception) {
                throw this.couldNotParseSimpleType(e, string, fieldDescription)
            }
        }
    },

    PERIOD(typeName = "period") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            try {
                // The ISO form is tried first, for example "P1DT2H" for one day and two hours.
                return PeriodFieldValue(Period.parse(string))
            } catch (e: Exception) {
                // Not an ISO period: fall back to a duration in milliseconds
                try {
                    // The fallback reads a plain count of milliseconds into the standard period
                    // type, so "90000" becomes 1 minute 30 seconds. The cast to PeriodType? picks
                    // the (long, PeriodType) constructor overload.
                    return PeriodFieldValue(Period(string.toLong(), null as PeriodType?))
                } catch (e: NumberFormatException) {
                    throw this.couldNotParseSimpleType(e, string, fieldDescription)
                }
            }

        }
    },

    DATE_AND_TIME(typeName = "datetime") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            try {
                return DateTimeFieldValue(parseTimeStamp(string))
            } catch (e: Exception) {
                throw this.couldNotParseSimpleType(e, string, fieldDescription)
            }
        }
    },

    /**
     * STATE is the one object kind that explicitly forbids multiple values.
     */
    STATE(false, "state", false) {
        override fun fieldValueFromString(string: String, fieldDescription: String): State {
            return State(string)
        }
    },

    OWNED(false, "ownedField") {
        override fun fieldValueFromString(string: String, fieldDescription: String): OwnedValue {
            return OwnedValue(string)
        }
    },

    GROUP(false, "group") {
        override fun fieldValueFromString(string: String, fieldDescription: String): UserGroup {
            return UserGroup(string, string)
        }
    },

    USER(false, "user") {
        override fun fieldValueFromString(string: String, fieldDescription: String): User {
            return User(string, string)
        }
    },

    ENUM(false, "enum") {
        override fun fieldValueFromString(string: String, fieldDescription: String): EnumElement {
            return EnumElement(string)
        }
    },

    VERSION(false, "version") {
        override fun fieldValueFromString(string: String, fieldDescription: String): Version {
            return Version(string)
        }
    },

    BUILD(false, "build") {
        override fun fieldValueFromString(string: String, fieldDescription: String): Build {
            return Build(string)
        }
    },

    LINK(false, "link") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            // Takes the part of the description after the last dot, or the whole description if it
            // has no dot. When that part equals the parent field id, the whole string is used as
            // the target and no link type is parsed.
            if (fieldDescription.substringAfterLast(".") == PredefinedField.PARENT.fieldId) {
                return LinkValue(PredefinedField.PARENT.fieldId,
                        DocumentInfo(string, string))
            }
            // Expected format: <link type>:<target id>
            val parts = string.split(":")
            // "depends:ABC-1" splits into two non-blank parts and is accepted. "a:b:c", ":ABC-1"
            // and a string without a colon are not, and fall through to the exception.
            if(parts.size == 2 && !parts[0].isBlank() && !parts[1].isBlank()) {
                return LinkValue(parts[0].trim(), DocumentInfo(parts[1].trim(),parts[1].trim()))
            }
            // The exception has no cause, because there is no lower-level error here; only the
            // format check failed.
            throw createException(null, "Client.Value_{0}_of_{1}_has_invalid_format_Should_be_link_type_issue", string, fieldDescription)

        }
    },

    COMMENT(false, "comment") {
        override fun fieldValueFromString(string: String, fieldDescription: String): Comment {
            // Only the string comes from the input; the other arguments are the fixed DUMB_ID,
            // SYSTEM_USER and zero.
            return Comment(DUMB_ID, string, SYSTEM_USER, 0)
        }
    },

    ATTACHMENT(false, "attachment") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            // The time is read once, so both timestamp arguments hold the same instant.
            val now = System.currentTimeMillis()
            return Attachment(DUMB_ID, string, SYSTEM_USER, now, SYSTEM_USER, now, "plain/text", null, null, null)
        }

    },

    WORK_ITEM(false, "workItem") {
        override fun fieldValueFromString(string: String, fieldDescription: String): WorkItem {
            // The same string is also passed through toInt for the duration, so a non-integer
            // string throws NumberFormatException from here.
            return WorkItem(DUMB_ID, string, SYSTEM_USER, 0, duration = string.toInt())
        }
    },

    TAG(false, "tag") {
        override fun fieldValueFromString(string: String, fieldDescription: String): IssueTag {
            return IssueTag(string, string, SYSTEM_USER)
        }

    },

    REFERENCE(false, "reference") {
        override fun fieldValueFromString(string: String, fieldDescription: String): FieldValue {
            return Reference(string, string, string, null)
        }

    },

    PROJECT(false, "project") {
        override fun fieldValueFromString(string: String, fieldDescription: String): ProjectValue {
            return ProjectValue(string, null, null, listOf())
        }

    };

    /**
     * Exact equality is the default; only TEXT and DATE widen it.
     */
    open fun isAssignableFrom(anotherType: FieldType) = this == anotherType

    /**
     * Returns the exception rather than throwing it, so callers write throw and the compiler sees
     * that the branch ends. The message arguments are the description, this type's typeName and
     * the raw value, in that order, and the parse error is the cause.
     */
    fun couldNotParseSimpleType(e: Exception, string: String, fieldDescription: String): Exception {
        return createException(e, "Client.Field_{0}_is_declared_as_{1}_but_its_value_is_{2}", fieldDescription, this.typeName, string)
    }

    /**
     * fieldDescription is used only in error messages and by LINK's parent-field check; the
     * returned value is built from string alone.
     */
    abstract fun fieldValueFromString(string: String, fieldDescription: String): FieldValue
}
