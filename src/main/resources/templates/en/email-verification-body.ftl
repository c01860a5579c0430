<p>${(user.name!user.email)?html}, verify the address ${user.email?html} here:</p>
<p><a href="${verifyContactURL?html}">${verifyContactURL?html}</a></p>
