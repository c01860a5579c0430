<p>${inviter?html} invites you to ${service.name?html}. Set your password here:</p>
<p><a href="${inviteUrl?html}">${inviteUrl?html}</a></p>
