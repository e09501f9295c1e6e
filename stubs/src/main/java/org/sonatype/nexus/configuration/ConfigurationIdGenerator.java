package org.sonatype.nexus.configuration;

import java.util.UUID;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Stand-in for the host's id generator: random, hard-to-guess ids.
 */
@Named
@Singleton
public class ConfigurationIdGenerator
{
    public String generateId()
    {
        return UUID.randomUUID().toString().replace( "-", "" );
    }
}
