package org.sonatype.plexus.rest;

import javax.inject.Named;
import javax.inject.Singleton;

import org.restlet.data.Reference;
import org.restlet.data.Request;

/**
 * Stand-in for the REST bridge's reference factory: URIs built from the request's references.
 */
@Named
@Singleton
public class ReferenceFactory
{
    /**
     * A copy of the application's root, such as "http://127.0.0.1:8081/nexus".
     */
    public Reference getContextRoot( Request request )
    {
        return new Reference( request.getRootRef().toString() );
    }

    public Reference createChildReference( Request request, String childPath )
    {
        String parent = request.getResourceRef().toString();
        return new Reference( parent.endsWith( "/" ) ? parent + childPath : parent + "/" + childPath );
    }
}
