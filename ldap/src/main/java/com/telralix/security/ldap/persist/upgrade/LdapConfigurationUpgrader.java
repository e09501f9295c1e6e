package com.telralix.security.ldap.persist.upgrade;

import com.telralix.security.ldap.realms.persist.model.CLdapConfiguration;

import java.io.File;
import java.io.IOException;

import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;

/**
 * Loads an LDAP configuration file of an older model version as the current one.
 */
public interface LdapConfigurationUpgrader
{
    CLdapConfiguration loadOldConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException;
}
