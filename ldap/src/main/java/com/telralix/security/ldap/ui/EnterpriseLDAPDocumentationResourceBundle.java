/*
 * Supplies the plugin id and description under which the plugin's REST API documentation bundle is
 * published.
 */
package com.telralix.security.ldap.ui;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.plugins.rest.AbstractDocumentationNexusResourceBundle;

@Named
@Singleton
public class EnterpriseLDAPDocumentationResourceBundle
    extends AbstractDocumentationNexusResourceBundle
{
    @Override
    public String getPluginId()
    {
        // This id names the plugin whose documentation this bundle serves.
        return "nexus-ldap-plugin";
    }

    @Override
    public String getDescription()
    {
        return "Enterprise LDAP Plugin API";
    }

}
