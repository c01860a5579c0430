package jetbrains.hub.server.entityBrowser

import jetbrains.xodus.browser.web.IndexHtml

/**
 * The start page of the browser; when its API calls are refused (the viewer is not logged in as an
 * administrator, see EntityBrowserSecurityFilter) it says so instead of showing nothing.
 */
class AuthAwareIndexHtml(path: String) : IndexHtml(path) {

    override fun render(): String = super.render().replaceFirst("<script>", """<script>
const plainFetch = window.fetch;
window.fetch = async (...args) => {
  const r = await plainFetch(...args);
  if (r.status === 401 || r.status === 403) {
    document.getElementById('content').textContent = 'Log in as an administrator to browse the entities.';
    throw new Error('Access denied');
  }
  return r;
};
</script>
<script>""")
}
