package org.sonatype.security.usermanagement;

/**
 * Stand-in for the host's user status: only an active user may log in.
 */
public enum UserStatus
{
    active, disabled
}
