package com.telralix.security.ldap.persist.upgrade;

import java.io.File;
import java.io.IOException;

import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Reads an LDAP configuration file of one model version and upgrades it one version step.
 */
public interface LdapVersionUpgrader
{
    Object loadConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException;

    void upgrade( UpgradeMessage upgradeMessage )
        throws ConfigurationIsCorruptedException;
}
