package org.sonatype.nexus.rest;

import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.sonatype.plexus.rest.resource.AbstractPlexusResource;

/**
 * Stand-in for the host's resource base: URIs relative to the application's root.
 */
public abstract class AbstractNexusPlexusResource
    extends AbstractPlexusResource
{
    protected Reference createRootReference( Request request, String relPart )
    {
        String root = request.getRootRef().toString();
        return new Reference( new Reference( root.endsWith( "/" ) ? root : root + "/" ), relPart ).getTargetRef();
    }
}
