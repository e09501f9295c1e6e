package org.sonatype.nexus.plugins.ui.contribution;

import java.util.List;

/**
 * Stand-in for the host's UI extension point: a plug-in's scripts and the module that boots them,
 * read by the host at start.
 */
public interface UiContributor
{
    UiContribution contribute( boolean devMode );

    class UiContribution
    {
        private final List<String> dependencies;

        private final String module;

        public UiContribution( List<String> dependencies, String module )
        {
            this.dependencies = dependencies;
            this.module = module;
        }

        public List<String> getDependencies()
        {
            return dependencies;
        }

        public String getModule()
        {
            return module;
        }
    }
}
