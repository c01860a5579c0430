/*
 * Returns a fixed sample request URI that fetches one issue activity with a chosen fields list.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocGetOneSampleUri : () -> String {
    override fun invoke(): String {
        // The escaped dollar keeps $type literal instead of starting a string template.
        return "https://tracker.example/youtrack/api/issues/2-31/activities/0-0.9-61?fields=id,author(name,login),timestamp,target(id,\$type),targetMember,targetSubMember,removed(id,name),added(id,name)"
    }
}
