package com.telralix.security.ldap.license;

import org.sonatype.licensing.feature.Feature;

/**
 * The licensed feature that the LDAP realm needs.
 */
public class LdapRealmFeature
    implements Feature
{
}
