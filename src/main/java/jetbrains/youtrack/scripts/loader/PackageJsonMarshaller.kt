/*
 * Reads and writes package.json with Jackson and maps it to and from an XdScriptPackage. The
 * mapped data is the title, the auto attach flag, and the minimal API version, stored as the
 * dependency on API_PACKAGE. Unknown JSON properties are ignored on reading, and null properties
 * are left out on writing.
 */
package jetbrains.youtrack.scripts.loader

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.InputStream
import jetbrains.youtrack.scripts.persistent.XdScriptPackage

/**
 * The package.json of a script package: its name, title, auto attach setting and the scripting API
 * version it needs (as a dependency on the API package).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PackageInfo {
    /**
     * When the JSON has no name, the name stays empty.
     */
    var name: String = ""
    var title: String? = null
    var dependencies: MutableMap<String, String>? = null
    var youTrackAttributes: YouTrackAttributes = YouTrackAttributes()
}

@JsonIgnoreProperties(ignoreUnknown = true)
class YouTrackAttributes {
    var autoAttached: Boolean = false
}

class PackageJsonMarshaller {
    private val mapper = ObjectMapper()

    fun read(input: InputStream): PackageInfo = mapper.readValue(input, PackageInfo::class.java)

    /**
     * The name is not copied. The title is set even when it is null. A missing API dependency
     * leaves minimalApiVersion as it was.
     */
    fun unmarshall(xsp: XdScriptPackage, input: InputStream) {
        val info = read(input)
        xsp.title = info.title
        xsp.autoAttach = info.youTrackAttributes.autoAttached
        info.dependencies?.get(XdScriptPackage.API_PACKAGE)?.let { xsp.minimalApiVersion = it }
    }

    /**
     * When minimalApiVersion is null, dependencies stays null and NON_NULL drops it, so the output
     * holds only the name, the title if set and youTrackAttributes.
     */
    fun marshall(xsp: XdScriptPackage): String = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(PackageInfo().apply {
        name = xsp.name
        title = xsp.title
        youTrackAttributes.autoAttached = xsp.autoAttach
        xsp.minimalApiVersion?.let { dependencies = mutableMapOf(XdScriptPackage.API_PACKAGE to it) }
    })
}

/**
 * A single instance serves both readers and writers, such as the folder loader.
 */
val packageJsonMarshaller = PackageJsonMarshaller()
