/*
 * Collects documentation for one HTTP method through builder-style calls that add query
 * parameters, store a permissions text builder, set a path segment and add sample communications.
 * Each call changes this object in place, and parameter names and the path segment may each be
 * declared only once.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GapMethodDocRef(var method: GHttpMethod): GapDocRef() {
    val queryParams = mutableListOf<GapMethodQueryParameter>()

    fun queryParameter(name: String, type: GQueryParamType, tweak: GapMethodQueryParameter.() -> Unit) {
        // Names are compared exactly, so a repeated name throws before the new parameter is built
        // or tweaked.
        if (queryParams.any { it.name == name }) throw IllegalStateException("Parameter $name has already been declared.")

        queryParams.add(
                GapMethodQueryParameter(name, type).apply(tweak))
    }

    var buildPermissions: (GapDocStringBuilder.() -> Any)? = null

    fun permissions(d: GapDocStringBuilder.() -> Any) {
        buildPermissions = d
    }

    var pathSegment: GapResourcePathSegment? = null

    val sampleCommunications = mutableListOf<GapSampleCommunication>()

    fun sample(tweak: GapSampleCommunication.() -> Unit) {
        sampleCommunications.add(GapSampleCommunication().apply(tweak))
    }

    fun pathSegment(name: String, desc: () -> String) {
        if (pathSegment != null) throw IllegalStateException("Path segment has already been set")
        pathSegment = GapResourcePathSegment(name, desc())
    }

}
