<p>${(user.name!user.email)?html}, set a new password here:</p>
<p><a href="${restoreUrl?html}">${restoreUrl?html}</a></p>
<#if expiration??><p>The link expires ${expiration?datetime?string} ${timezone!""}.</p></#if>
