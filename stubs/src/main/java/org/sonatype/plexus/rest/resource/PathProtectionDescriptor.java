package org.sonatype.plexus.rest.resource;

/**
 * Stand-in for the REST bridge's path protection: a path pattern ("*" for one segment) and its
 * filters, such as "authcBasic,perms[nexus:captcha]".
 */
public class PathProtectionDescriptor
{
    private final String pathPattern;

    private final String filterExpression;

    public PathProtectionDescriptor( String pathPattern, String filterExpression )
    {
        this.pathPattern = pathPattern;
        this.filterExpression = filterExpression;
    }

    public String getFilterExpression()
    {
        return filterExpression;
    }
}
