/*
 * Builds a fresh current-model LDAP configuration from a 2.0.0 one by copying six values across;
 * any other field keeps its default.
 */
package com.telralix.security.ldap.realms.persist.model.v2_0_1.upgrade;

import com.telralix.security.ldap.realms.persist.model.CLdapConfiguration;

/**
 * Converts a 2.0.0 LDAP configuration into the 2.0.1 model, field by field.
 */
public class BasicVersionUpgrade
{
    public CLdapConfiguration upgradeCLdapConfiguration( com.telralix.security.ldap.realms.persist.model.v2_0_0.CLdapConfiguration old )
    {
        CLdapConfiguration configuration = new CLdapConfiguration();
        // The version string is copied unchanged, so nothing in this method raises it to 2.0.1.
        configuration.setVersion( old.getVersion() );
        configuration.setProtocol( old.getProtocol() );
        configuration.setHost( old.getHost() );
        configuration.setPort( old.getPort() );
        configuration.setSearchBase( old.getSearchBase() );
        configuration.setUserDnTemplate( old.getUserDnTemplate() );
        return configuration;
    }
}
