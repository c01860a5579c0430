// Stand-in written for this program: the start page of the entity browser; it lists the stores,
// their entity types and entities through the browser's JSON API under the given path.
package jetbrains.xodus.browser.web

open class IndexHtml(val path: String) {

    open fun render(): String {
        val api = path.trimEnd('/') + "/api"
        return """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Entity browser</title></head>
<body>
<h1>Entity browser</h1>
<div id="content">Loading...</div>
<script>
const api = ${quote(api)};
function esc(s) { return String(s).replace(/[&<>"']/g, c => ({'&':'&amp;','<':'&lt;','>':'&gt;','"':'&quot;',"'":'&#39;'}[c])); }
async function get(url) { const r = await fetch(url); return r.json(); }
async function showEntities(db, type) {
  const entities = await get(api + '/dbs/' + db + '/entities?type=' + encodeURIComponent(type));
  let html = '<h2>' + esc(type) + '</h2><table border="1"><tr><th>id</th><th>properties</th></tr>';
  for (const e of entities) html += '<tr><td>' + esc(e.id) + '</td><td>' + esc(JSON.stringify(e.properties)) + '</td></tr>';
  document.getElementById('content').innerHTML = html + '</table>';
}
(async () => {
  const dbs = await get(api + '/dbs');
  let html = '';
  for (const db of dbs) {
    const types = await get(api + '/dbs/' + db.id + '/types');
    html += '<h2>' + esc(db.location) + (db.readonly ? ' (read-only)' : '') + '</h2><ul>';
    for (const t of types) html += '<li><a href="#" onclick="showEntities(' + db.id + ', \'' + esc(t) + '\'); return false;">' + esc(t) + '</a></li>';
    html += '</ul>';
  }
  document.getElementById('content').innerHTML = html;
})();
</script>
</body></html>
"""
    }

    private fun quote(s: String): String = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c") + "\""
}
