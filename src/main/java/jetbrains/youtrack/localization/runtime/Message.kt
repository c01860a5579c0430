/*
 * Parses a message template once into literal parts and numbered placeholders such as {0} or {?1},
 * then fills them from arguments. Each template with n placeholders keeps n+1 parts.
 * substituteParams first collapses Boolean-guarded arguments through reduceParams. It then
 * interleaves the parts with the argument values. A placeholder with no matching argument is
 * written back as {n}.
 */
package jetbrains.youtrack.localization.runtime

import java.util.regex.Pattern

import jetbrains.exodus.util.StringInterner

import mu.KLogging

class Message(message: String) {
    private val variables: IntArray
    private val parts: Array<String>

    init {
        val partsList = ArrayList<String>()
        val variablesList = ArrayList<Int>()
        val matcher = VARIABLE_PATTERN.matcher(message)
        var cur = 0
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            partsList.add(message.substring(cur, start))
            var variable = message.substring(start + 1, end - 1)
            // A leading question mark is dropped, so {?2} and {2} both refer to argument 2.
            if (variable[0] == '?') variable = variable.substring(1)
            variablesList.add(variable.toInt())
            cur = end
        }
        partsList.add(message.substring(cur))
        parts = partsList.toTypedArray()
        for (i in parts.indices) {
            // With the LITERAL flag the pattern matches a backslash followed by a brace, so an
            // escaped brace becomes a plain one before the part is interned.
            parts[i] = MESSAGES_INTERNER.doIntern(BRACE_PATTERN.matcher(parts[i]).replaceAll("{"))!!
        }
        this.variables = if (variablesList.isEmpty()) EMPTY_INT_ARRAY else variablesList.toIntArray()
    }

    fun substituteParams(vararg params: Any?): String {
        val reducedParams = reduceParams(*params)
        if (variables.isEmpty()) return parts[0]
        val result = StringBuilder(parts[0])
        for (i in variables.indices) {
            if (variables[i] < reducedParams.size) result.append("" + reducedParams[variables[i]]) else result.append("{" + variables[i] + "}")
            result.append(parts[i + 1])
        }
        return result.toString()
    }

    private fun reduceParams(vararg params: Any?): List<Any?> {
        val reducedParamsList: ArrayList<Any?> = ArrayList<Any?>()
        var i = 0
        while (i < params.size) {
            if (params[i] is Boolean) {
                // A Boolean acts as a guard and uses up the next argument: true keeps that
                // argument and false puts an empty string in its place. For example, (true, "x",
                // 5) reduces to ("x", 5).
                if (params[i] as Boolean) reducedParamsList.add(params[i + 1]) else reducedParamsList.add("")
                i++
            } else {
                reducedParamsList.add(params[i])
            }
            i++
        }
        return reducedParamsList
    }

    companion object : KLogging() {
        private val VARIABLE_PATTERN = Pattern.compile("\\{\\??\\d+\\}")
        private val BRACE_PATTERN = Pattern.compile("\\{", Pattern.LITERAL)
        private val MESSAGES_INTERNER: StringInterner = StringInterner.newInterner(19945)
        private val EMPTY_INT_ARRAY = IntArray(0)
    }
}
