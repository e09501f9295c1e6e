package org.sonatype.nexus.plugins.rest;

/**
 * Stand-in for the host's base of a plug-in's REST documentation bundle, which the host reads at
 * start.
 */
public abstract class AbstractDocumentationNexusResourceBundle
{
    public abstract String getPluginId();

    public abstract String getDescription();
}
