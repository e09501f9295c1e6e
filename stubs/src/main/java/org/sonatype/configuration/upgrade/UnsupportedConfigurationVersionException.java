package org.sonatype.configuration.upgrade;

/**
 * Stand-in for the host's exception: a configuration version that no upgrader reads.
 */
public class UnsupportedConfigurationVersionException
    extends Exception
{
    private static final long serialVersionUID = 1L;
}
