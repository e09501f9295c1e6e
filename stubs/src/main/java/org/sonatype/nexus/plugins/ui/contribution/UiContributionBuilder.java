package org.sonatype.nexus.plugins.ui.contribution;

import java.util.Collections;

import org.sonatype.nexus.plugins.ui.contribution.UiContributor.UiContribution;

/**
 * Stand-in for the host's builder of a UI contribution: the plug-in's script (the readable one in
 * dev mode, the minified one otherwise) and its boot module.
 */
public class UiContributionBuilder
{
    private final String groupId;

    private final String artifactId;

    public UiContributionBuilder( Object owner, String groupId, String artifactId )
    {
        this.groupId = groupId;
        this.artifactId = artifactId;
    }

    public UiContribution build( boolean devMode )
    {
        String script = "static/js/" + groupId + "/" + artifactId + ( devMode ? "-all.js" : "-all-min.js" );
        return new UiContribution( Collections.singletonList( script ), artifactId + "-boot" );
    }
}
