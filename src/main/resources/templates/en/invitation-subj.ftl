${inviter} invites you to ${service.name}
