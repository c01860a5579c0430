/*
 * Decides which Java classes and executables sandboxed workflow scripts may reach, through a
 * whitelist of classes, a name list derived from it and a set of allowed methods and constructors.
 * Each set is open, so a subclass can replace it, and visibleToScripts checks a class name against
 * the name list.
 */
package jetbrains.youtrack.scripts.persistent

import java.lang.reflect.Executable

import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.scripts.meta.MethodType
import jetbrains.youtrack.scripts.meta.YBundleCustomField
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YEnumElement
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.model.YCustomFieldsHolderProxy
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.MethodRequirement
import jetbrains.youtrack.scripts.requirement.Requirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.sandbox.Base64
import jetbrains.youtrack.imports.api.ClientFactory
import jetbrains.youtrack.scripts.sandbox.Logger
import jetbrains.youtrack.scripts.sandbox.Utils
import jetbrains.youtrack.scripts.wrappers.EnumReference
import jetbrains.youtrack.scripts.wrappers.ImmutableIterableWrapper
import jetbrains.youtrack.scripts.wrappers.MutableIterableWrapper
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper

import mu.KLogging

import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

open class ScriptingClassShutter {
    /**
     * Holds Class objects; name-based lookup goes through classNamesAllowedForLookup, which is
     * built from this set.
     */
    open val classesAllowedForLookup: Set<Class<*>> = CLASSES_ALLOWED_FOR_LOOKUP
    /**
     * Derived from classesAllowedForLookup on first use, so an override of only that set still
     * feeds visibleToScripts.
     */
    open val classNamesAllowedForLookup: List<String> by lazy { classesAllowedForLookup.map { it.name } }
    open val allowedMethods: Set<Executable> = ALLOWED_METHODS

    /**
     * Matches the exact fully qualified name from Class.name, so a nested class is only found
     * under its binary name with "$", and the check scans the list.
     */
    open fun visibleToScripts(className: String) = className in classNamesAllowedForLookup

    companion object : KLogging() {
        /**
         * Each entry is a Class object, and setOf keeps one entry per class.
         */
        val CLASSES_ALLOWED_FOR_LOOKUP = setOf(Period::class.java,
                DateTime::class.java,
                PeriodFormatterBuilder::class.java,
                WorkflowSequence::class.java, EntityWrapper::class.java,
                PersistentEntityWrapper::class.java,
                ImmutableIterableWrapper::class.java,
                MutableIterableWrapper::class.java, EnumReference::class.java,
                Base64::class.java,
                ClientFactory::class.java,
                Logger::class.java,
                Utils::class.java,
                YCustomFieldsHolderProxy::class.java,
                FieldRequirement::class.java,
                MethodRequirement::class.java,
                Requirement::class.java,
                TypeRequirement::class.java,
                EnumReference::class.java,
                PersistentEntityWrapper::class.java,
                MutableIterableWrapper::class.java,
                WorkflowSequence::class.java,
                YBundleCustomField::class.java,
                YCustomField::class.java,
                YField::class.java,
                YEnumElement::class.java)

        /**
         * Object methods removed from Period's public methods, which include inherited ones such
         * as getClass and wait.
         */
        private val OBJECT_METHODS = setOf("wait", "notify", "notifyAll", "getClass")

        /**
         * Gathered by reflection: MethodType.name, all DateTime constructors plus every overload
         * of plus, minus, getMillis and toString, all Period constructors and its public methods
         * except the Object names above, and PeriodFormatterBuilder constructors with its declared
         * methods of any visibility, which leaves out inherited ones.
         */
        val ALLOWED_METHODS: Set<Executable> = setOf(MethodType::class.java.getMethod("name")) +
                DateTime::class.java.constructors +
                DateTime::class.java.methods.filter { it.name in setOf("plus", "minus", "getMillis", "toString") } +
                Period::class.java.constructors +
                Period::class.java.methods.filter { it.name !in OBJECT_METHODS } +
                PeriodFormatterBuilder::class.java.constructors +
                PeriodFormatterBuilder::class.java.declaredMethods
    }
}
