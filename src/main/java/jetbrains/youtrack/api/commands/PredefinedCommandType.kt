/*
 * Built-in command kinds, each shown through a localization key. untag and unstar point to remove
 * as their command and resolve a category field bean, which is what lets them be composite.
 * Because the test override is held on the shared enum constant, a test that calls
 * setCategoryForTests must call resetCategoryForTests afterwards, or the override stays in place.
 */
package jetbrains.youtrack.api.commands

import java.util.Locale

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer

enum class PredefinedCommandType(private val localizationId: String, val command: PredefinedCommandType? = null) {


    add("predefined_command_type.add"),
    remove("predefined_command_type.remove"),
    comment("predefined_command_type.comment"),
    delete("predefined_command_type.delete"),
    untag("predefined_command_type.untag", remove),
    unstar("predefined_command_type.unstar", remove),

    vote("PredefinedCommandType.vote"),
    plusOne("PredefinedCommandType.plusOne"),
    unvote("PredefinedCommandType.unvote");

    private var testCategory: IField? = null


    fun getName(locale: Locale): String {
        return localizer.getMsgInLocale(localizationId, locale)
    }

    /**
     * Only untag and unstar have a command, so only they can be composite, and only while category
     * resolves to a non-null value.
     */
    val isComposite: Boolean
        get() = category != null && command != null


    override fun toString(): String {
        return localizer.getDefaultMsg(localizationId)
    }

    val category: IField?
        get() {
            // A test override takes priority over the bean lookup for every constant, including
            // those that have no lookup of their own.
            if (testCategory != null) return testCategory
            var category: IField? = null
            if (this == untag) {
                category = ServiceLocator.getBean("predefinedFieldTag") as IField?
            } else if (this == unstar) {
                category = ServiceLocator.getBean("predefinedFieldStar") as IField?
            }
            return category
        }

    fun setCategoryForTests(baseField: IField?) {
        testCategory = baseField;
    }

    fun resetCategoryForTests() {
        testCategory = null;
    }
}
