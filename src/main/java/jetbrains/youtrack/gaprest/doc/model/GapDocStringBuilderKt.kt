/*
 * Builds documentation markup as indented XML-like text through a small Kotlin DSL on
 * GapDocStringBuilder. buildGapDoc runs a block against a new builder and returns its text. Each
 * element function (table, list, topic, toc-element and the rest) turns its non-null arguments
 * into an attribute map and hands it to tag. tag writes the opening or self-closing tag at the
 * current indent and runs any nested block through the private append, one indent level deeper.
 * The link helpers return inline anchor strings rather than writing to a builder.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass

/**
 * A new builder is made on each call, so no text or indent carries over between calls; the result
 * is the builder's toString().
 */
inline fun buildGapDoc(builderAction: GapDocStringBuilder.() -> Unit): String {
    val builder = GapDocStringBuilder()
    builder.builderAction()
    return builder.toString()
}

/*
 * DSL definition
 */

fun GapDocStringBuilder.tag(name: String, params: Map<String, String>? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    // The indent is read before the nested action runs, so the closing tag is written with the
    // same indent as the opening tag.
    val localIndent = indent
    val localTrail = "\n"

    append(localIndent)
    append("<$name")
    appendParams(params)

    // With no action the element is self-closing; for example, tr() writes the indent, then
    // "<tr/>" and a newline.
    if (action == null) {
        append("/>")
                .append(localTrail)
    } else {
        append(">").append(localTrail)
        append(action)
        append(localIndent).append("</$name>")
                .append(localTrail)
    }
}

private fun GapDocStringBuilder.appendParams(params: Map<String, String>?): GapDocStringBuilder {
    // Null and empty maps both add nothing, so element functions can pass an empty map when every
    // optional argument is null.
    if (params == null || params.isEmpty()) return this
    // Each entry becomes a leading space plus key="value", so mapOf("width" to "50%") yields `
    // width="50%"`, in the map's iteration order.
    val paramsStr = params.toList().joinToString("") { (key, value) ->
        " $key=\"$value\""
    }
    return append(paramsStr)
}

// Runs the nested action one indent level deeper; a String result is emitted as a line.
private fun GapDocStringBuilder.append(action: (GapDocStringBuilder.() -> Any?)) {
    increaseIndent()
    val result = action()
    if (result is String) +result
    decreaseIndent()
}

fun GapDocStringBuilder.table(width: String? = null, header: String? = null,
                              atts: Map<String, String>? = null,
                              action: (GapDocStringBuilder.() -> Any?)? = null) {
    // Attributes are added only for non-null arguments, in insertion order, because mutableMapOf
    // keeps that order; atts entries go in last and replace width or header-style when they share
    // a key.
    val params = mutableMapOf<String, String>().apply {
        width?.run { put("width", this) }
        header?.run { put("header-style", this) }
        atts?.run { putAll(atts) }
    }
    tag("table", params, action)
}

fun GapDocStringBuilder.td(width: String? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    // A null width gives null params, which appendParams treats as no attributes.
    val params = width?.run { mapOf("width" to this) }
    tag("td", params, action)
}

fun GapDocStringBuilder.tr(action: (GapDocStringBuilder.() -> Any?)? = null) {
    tag("tr", null, action)
}

fun GapDocStringBuilder.list(type: String? = null, atts: Map<String, String>? = null,
                             action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>().apply {
        type?.run { put("type", this) }
        atts?.run { putAll(atts) }
    }
    tag("list", params, action)
}

fun GapDocStringBuilder.li(action: (GapDocStringBuilder.() -> Any?)? = null) {
    tag("li", null, action)
}

fun GapDocStringBuilder.p(action: (GapDocStringBuilder.() -> Any?)? = null) {
    tag("p", null, action)
}

fun GapDocStringBuilder.warning(action: (GapDocStringBuilder.() -> Any?)? = null) {
    tag("warning", null, action)
}

fun GapDocStringBuilder.code(style: String? = null, lang: String? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>().apply {
        style?.run { put("style", this) }
        lang?.run { put("lang", this) }
    }
    tag("code", params, action)
}

fun GapDocStringBuilder.topic(id: String? = null, title: String? = null, atts: Map<String, String>? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>().apply {
        id?.run { put("id", this) }
        title?.run { put("title", this) }
        atts?.run { putAll(atts) }
    }
    tag("topic", params, action)
}

fun GapDocStringBuilder.chapter(id: String? = null, title: String? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>().apply {
        id?.run { put("id", this) }
        title?.run { put("title", this) }
    }
    tag("chapter", params, action)
}

fun GapDocStringBuilder.productProfile(id: String? = null, name: String? = null, startPage: String? = null, action: GapDocStringBuilder.() -> Any?) {
    val params = mutableMapOf<String, String>().apply {
        id?.run { put("id", this) }
        name?.run { put("name", this) }
        startPage?.run { put("start-page", this) }
    }
    tag("product-profile", params, action)
}

fun GapDocStringBuilder.tocElement(id: String? = null, title: String? = null, showStructureFor: String? = null, showStructureDepth: Byte? = null, action: (GapDocStringBuilder.() -> Any?)? = null) {
    val params = mutableMapOf<String, String>().apply {
        id?.run { put("id", this) }
        // Giving a title also adds expand-mode="select-first"; without a title, neither attribute
        // is written.
        title?.run {
            put("toc-title", this)
            put("expand-mode", "select-first")
        }
        showStructureFor?.run { put("show-structure-for", this) }
        // The Byte is written as its decimal text, so 2 becomes "2".
        showStructureDepth?.run { put("show-structure-depth", toString()) }
    }
    tag("toc-element", params, action)
}

/**
 * The link text and target come from the class's simple name; the !! throws for classes that have
 * none, such as anonymous ones.
 */
fun <T : Entity> link(e: KClass<T>) = link(e.simpleName!!)

/**
 * For example, link("Issue") gives an anchor to api-entity-Issue.xml with text Issue, and an alias
 * changes only the visible text.
 */
fun link(entityName: String, entityAlias: String? = null) = "<a href=\"api-entity-$entityName.xml\">${entityAlias ?: entityName}</a>"
