/*
 * Bridges the JDK HTTP server to the Plexus resources found in the container. handle() strips the
 * base path and picks the first resource whose URI template fits, and match() turns that template
 * into a regex and fills the Restlet request attributes. serve() then logs the caller in, checks
 * the perms[...] entries of the resource's filter expression, decodes the XML body, calls the
 * resource as that subject and writes back the result. The resource list and the security system
 * are fixed at start and shared by all exchanges; nothing else is kept between requests.
 */
package com.telralix.security.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusConstants;
import org.restlet.Context;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.restlet.resource.ResourceException;
import org.sonatype.nexus.plugins.rest.AbstractDocumentationNexusResourceBundle;
import org.sonatype.nexus.plugins.ui.contribution.UiContributor;
import org.sonatype.plexus.rest.resource.AbstractPlexusResource;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;
import org.sonatype.security.SecuritySystem;

/**
 * The host's part and no more: starts the container over the class path and serves every resource
 * over HTTP on 127.0.0.1 (system property "port", 8081) under /nexus/service/local, behind its path
 * protection. Bodies are XML, read and written with XStream as the resource configures it.
 */
public final class Host
{
    private static final String BASE = "/nexus/service/local";

    private final SecuritySystem security;

    private final List<AbstractPlexusResource> resources;

    private Host( SecuritySystem security, List<AbstractPlexusResource> resources )
    {
        this.security = security;
        this.resources = resources;
    }

    public static void main( String[] args )
        throws Exception
    {
        DefaultPlexusContainer container = new DefaultPlexusContainer( new DefaultContainerConfiguration()
            .setClassPathScanning( PlexusConstants.SCANNING_INDEX ).setAutoWiring( true ) );
        // The UI contributions and documentation bundles are only listed on the console; nothing
        // here serves them.
        for ( UiContributor contributor : container.lookupList( UiContributor.class ) )
        {
            UiContributor.UiContribution contribution = contributor.contribute( false );
            System.out.println( "UI contribution: " + contribution.getModule() + " " + contribution.getDependencies() );
        }
        for ( AbstractDocumentationNexusResourceBundle bundle : container.lookupList( AbstractDocumentationNexusResourceBundle.class ) )
        {
            System.out.println( "Documentation bundle: " + bundle.getPluginId() + " (" + bundle.getDescription() + ")" );
        }
        // The list is copied once, so for the life of the server resources are tried in the order
        // the container returned them.
        Host host = new Host( container.lookup( SecuritySystem.class ),
                              new ArrayList<AbstractPlexusResource>( container.lookupList( AbstractPlexusResource.class ) ) );
        int port = Integer.getInteger( "port", 8081 );
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        // The context with the trailing slash receives every path under the base; handle answers
        // 404 for paths that no resource fits.
        server.createContext( BASE + "/", host::handle );
        server.start();
        System.out.println( "Serving http://127.0.0.1:" + port + BASE );
    }

    private void handle( HttpExchange exchange )
        throws IOException
    {
        try
        {
            // The raw path keeps percent escapes, so template variables reach the resource still
            // encoded; for example "/captcha/a%20b" gives captchaKey "a%20b".
            String path = exchange.getRequestURI().getRawPath().substring( BASE.length() );
            for ( AbstractPlexusResource resource : resources )
            {
                Request request = match( resource, path );
                if ( request != null )
                {
                    // The root comes from the request's Host header, so URIs that a resource
                    // derives from the root reference follow the address the client used.
                    String root = "http://" + exchange.getRequestHeaders().getFirst( "Host" ) + "/nexus";
                    request.setRootRef( new Reference( root ) );
                    request.setResourceRef( new Reference( root + "/service/local" + path ) );
                    serve( exchange, resource, request );
                    return;
                }
            }
            send( exchange, 404, "text/plain", "No resource at " + path );
        }
        catch ( Exception e )
        {
            // The trace goes to the console and the client gets 500 with the exception text.
            e.printStackTrace();
            send( exchange, 500, "text/plain", String.valueOf( e ) );
        }
        finally
        {
            // Closing ends the exchange even when a send failed or nothing was sent.
            exchange.close();
        }
    }

    /**
     * A request carrying the URI template's variables when the path fits the resource's URI, else
     * null.
     */
    private static Request match( AbstractPlexusResource resource, String path )
    {
        List<String> names = new ArrayList<String>();
        // For example, "/captcha/{captchaKey}" becomes quoted "/captcha/", then "([^/]+)", then
        // quoted "". So "/captcha/k1" matches with captchaKey = "k1", while "/captcha" and
        // "/captcha/k1/x" do not. A variable never spans a slash.
        Matcher variable = Pattern.compile( "\\{([^}]+)\\}" ).matcher( resource.getResourceUri() );
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while ( variable.find() )
        {
            // Literal pieces are quoted so that template characters such as dots match only
            // themselves.
            regex.append( Pattern.quote( resource.getResourceUri().substring( last, variable.start() ) ) ).append( "([^/]+)" );
            names.add( variable.group( 1 ) );
            last = variable.end();
        }
        regex.append( Pattern.quote( resource.getResourceUri().substring( last ) ) );
        Matcher matcher = Pattern.compile( regex.toString() ).matcher( path );
        if ( !matcher.matches() )
        {
            return null;
        }
        Request request = new Request();
        for ( int i = 0; i < names.size(); i++ )
        {
            // Group i+1 belongs to the i-th variable, because each variable adds exactly one group
            // and the quoted literals add none.
            request.getAttributes().put( names.get( i ), matcher.group( i + 1 ) );
        }
        return request;
    }

    private void serve( HttpExchange exchange, AbstractPlexusResource resource, Request request )
        throws Exception
    {
        String filters = resource.getResourceProtection().getFilterExpression();
        Subject subject;
        try
        {
            // Every request logs in afresh, from the Basic header or as the anonymous user; a
            // failed login answers 401 with a challenge so that a browser asks for credentials.
            subject = security.login( credentials( exchange ) );
        }
        catch ( AuthenticationException e )
        {
            exchange.getResponseHeaders().set( "WWW-Authenticate", "Basic realm=\"Security\"" );
            send( exchange, 401, "text/plain", "Login failed." );
            return;
        }
        // Each perms[...] entry must be permitted; for example, perms[nexus:captcha] needs
        // nexus:captcha. The first missing permission answers 403. Other filter names in the
        // expression are not checked here.
        Matcher perms = Pattern.compile( "perms\\[([^\\]]+)\\]" ).matcher( filters );
        while ( perms.find() )
        {
            if ( !subject.isPermitted( perms.group( 1 ) ) )
            {
                send( exchange, 403, "text/plain", "Not permitted: " + perms.group( 1 ) );
                return;
            }
        }

        XStream xstream = new XStream();
        // XStream deserializes only types from these two package trees; the error response
        // annotations are processed so that error bodies get their aliases.
        xstream.allowTypesByWildcard( new String[] { "com.telralix.**", "org.sonatype.**" } );
        xstream.processAnnotations( ErrorResponse.class );
        resource.configureXStream( xstream );
        String method = exchange.getRequestMethod();
        // GET needs a readable resource and every other method a modifiable one; this is checked
        // before the body is read.
        if ( "GET".equals( method ) ? !resource.isReadable() : !resource.isModifiable() )
        {
            send( exchange, 405, "text/plain", method + " not allowed." );
            return;
        }
        Object payload = resource.getPayloadInstance();
        String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
        // A blank body leaves the payload instance as the resource supplied it; fromXML fills that
        // instance rather than creating a new root object.
        if ( payload != null && !body.isBlank() )
        {
            payload = xstream.fromXML( body, payload );
        }
        Response response = new Response();
        Context context = new Context();
        Object result;
        try
        {
            // Copied to a final local because the lambda can only capture effectively final
            // variables.
            final Object entity = payload;
            // execute runs the call with the subject bound to the thread, so the resource sees the
            // logged-in caller; anything the resource throws arrives wrapped in
            // ExecutionException.
            result = subject.execute( () -> {
                switch ( method )
                {
                    case "GET":
                        return resource.get( context, request, response, null );
                    case "POST":
                        return resource.post( context, request, response, entity );
                    case "PUT":
                        return resource.put( context, request, response, entity );
                    // Any method other than GET, POST and PUT reaches delete and yields no entity.
                    default:
                        resource.delete( context, request, response );
                        return null;
                }
            } );
        }
        catch ( org.apache.shiro.subject.ExecutionException e )
        {
            // Other causes go on to handle, which answers 500.
            if ( !( e.getCause() instanceof ResourceException ) )
            {
                throw e;
            }
            ResourceException error = (ResourceException) e.getCause();
            if ( error instanceof PlexusResourceException )
            {
                // Plexus errors carry an error list and go out as XML through the same XStream; a
                // plain ResourceException sends its status with its message as text.
                send( exchange, error.getStatus().getCode(), "application/xml",
                      xstream.toXML( ( (PlexusResourceException) error ).getErrorResponse() ) );
            }
            else
            {
                send( exchange, error.getStatus().getCode(), "text/plain", String.valueOf( error.getMessage() ) );
            }
            return;
        }
        // A location set by the resource wins over any result: its status and the Location header
        // are sent with no body, since -1 tells the server there is none.
        if ( response.getLocationRef() != null )
        {
            exchange.getResponseHeaders().set( "Location", response.getLocationRef().toString() );
            exchange.sendResponseHeaders( response.getStatus().getCode(), -1 );
        }
        else if ( result instanceof Representation )
        {
            Representation representation = (Representation) result;
            try ( InputStream in = representation.getStream() )
            {
                // Representations such as the captcha JPEG are streamed out under their own media
                // type.
                send( exchange, 200, representation.getMediaType().getName(), in.readAllBytes() );
            }
        }
        else if ( result == null )
        {
            // A null result without a location becomes 204 No Content.
            exchange.sendResponseHeaders( 204, -1 );
        }
        else
        {
            send( exchange, 200, "application/xml", xstream.toXML( result ) );
        }
    }

    /**
     * The Basic credentials, or the anonymous user's (its password is its name) when there are none.
     */
    private UsernamePasswordToken credentials( HttpExchange exchange )
    {
        String header = exchange.getRequestHeaders().getFirst( "Authorization" );
        if ( header == null || !header.startsWith( "Basic " ) )
        {
            // With no header, or a non-Basic one, the caller logs in as the anonymous user, whose
            // password is its name.
            return new UsernamePasswordToken( security.getAnonymousUsername(), security.getAnonymousUsername() );
        }
        // Decodes what follows "Basic ". For example, "admin:admin123" gives user admin and
        // password admin123. The split is at the first colon, so a password may contain colons.
        // Without a colon the user is empty and the whole text becomes the password. Malformed
        // Base64 throws IllegalArgumentException, which handle turns into 500.
        String pair = new String( Base64.getDecoder().decode( header.substring( 6 ).trim() ), StandardCharsets.UTF_8 );
        int colon = pair.indexOf( ':' );
        return new UsernamePasswordToken( pair.substring( 0, Math.max( colon, 0 ) ), pair.substring( colon + 1 ) );
    }

    private static void send( HttpExchange exchange, int status, String type, String body )
        throws IOException
    {
        send( exchange, status, type, body.getBytes( StandardCharsets.UTF_8 ) );
    }

    private static void send( HttpExchange exchange, int status, String type, byte[] body )
        throws IOException
    {
        exchange.getResponseHeaders().set( "Content-Type", type );
        // The length is known beforehand, so it is sent as a fixed length; an empty body gives 0,
        // which this server treats as chunked with nothing written.
        exchange.sendResponseHeaders( status, body.length );
        try ( OutputStream out = exchange.getResponseBody() )
        {
            // try-with-resources closes the body stream, which completes the response.
            out.write( body );
        }
    }
}
