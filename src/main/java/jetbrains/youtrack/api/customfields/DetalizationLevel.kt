package jetbrains.youtrack.api.customfields

/**
 * Define detalization level of rendered values like user-names, bundle and enum values, etc.
 */
enum class DetalizationLevel {
    /**displays simple entities as pattern `to-<aliasEntityId>`, so one can resolve value to initial instance later*/
    PRIMITIVE,
    /**displays values like they are (typed by user) in simple case and as `<type>-<aliasEntityId>` in complex case*/
    RAW,
    /**displays single values like they are (typed by user). Multi-values are collapsed using [#COMMA_PATTERN].*/
    BASIC,
    /**displays fields like on issue page: single values like one prefers on issue page. multi-values are collapsed using [#COMMA_PATTERN].*/
    FULL,
    /**same as [#BASIC] with the only difference that `fullName` of user is used in rendering*/
    API,
    /**same as [#BASIC] with the only difference that `login` of user is used in rendering*/
    COMMAND,
    /**same as [#PRIMITIVE] but does not use localization, only system english names of system enums like boolean are used*/
    PRIMITIVE_NO_LOCALIZATION
}
