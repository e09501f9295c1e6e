package com.telralix.nexus.account;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.telralix.nexus.account.captcha.CaptchaManager;
import com.telralix.nexus.account.captcha.CaptchaNotFoundException;
import com.telralix.nexus.account.api.dto.CaptchaDTO;
import com.telralix.nexus.account.api.dto.CaptchaResponseDTO;
import com.telralix.nexus.account.api.dto.SignUpRequestDTO;
import com.telralix.nexus.account.api.dto.SignUpUserAccountDTO;
import com.telralix.nexus.account.api.dto.UserAccountDefaultRolesRequestDTO;
import com.telralix.nexus.account.api.dto.UserAccountDefaultRolesResponseDTO;
import com.telralix.nexus.account.api.dto.UserAccountStatusDTO;
import com.telralix.nexus.account.api.dto.UserAccountStatusRequestDTO;
import com.telralix.nexus.account.api.dto.UserAccountStatusResponseDTO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.util.ThreadContext;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.restlet.resource.ResourceException;
import org.sonatype.nexus.rest.model.UserAccountRequestResponseWrapper;
import org.sonatype.plexus.rest.resource.AbstractPlexusResource;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.RoleIdentifier;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserStatus;

/**
 * The account resources as the container creates them, called as the host calls them.
 */
class AccountPluginTest
{
    /**
     * JUnit gives each test a new empty folder, so an account.xml written in one test never
     * reaches another.
     */
    @TempDir
    Path conf;

    /**
     * Listens on the test SMTP port; the emailer is pointed at it through smtp.port below.
     */
    GreenMail mail = new GreenMail( ServerSetupTest.SMTP );

    DefaultPlexusContainer container;

    SecuritySystem security;

    /**
     * Keyed by URI template such as "/captcha/{captchaKey}", so a later resource with the same
     * template would replace an earlier one.
     */
    Map<String, AbstractPlexusResource> resources = new HashMap<String, AbstractPlexusResource>();

    @BeforeEach
    void start()
        throws Exception
    {
        // The two configured texts make captcha answers predictable: alpha, then beta, then alpha
        // again, as configuredTextsComeRoundInTurnAndAnswerOnce asserts.
        Files.writeString( conf.resolve( "captcha.xml" ), "<accountConfiguration><texts><text>alpha</text>"
            + "<text>beta</text></texts><expire>300</expire></accountConfiguration>" );
        // Both properties must be set before the container is built, because the captcha
        // configuration reads its file when constructed and the account configuration fixes its
        // file path at that time.
        System.setProperty( "config.dir", conf.toString() );
        System.setProperty( "smtp.port", String.valueOf( ServerSetupTest.SMTP.getPort() ) );
        mail.start();
        container = new DefaultPlexusContainer( new DefaultContainerConfiguration().setClassPathScanning(
            PlexusConstants.SCANNING_INDEX ).setAutoWiring( true ) );
        for ( AbstractPlexusResource resource : container.lookupList( AbstractPlexusResource.class ) )
        {
            resources.put( resource.getResourceUri(), resource );
        }
        security = container.lookup( SecuritySystem.class );
        // Each test starts as the anonymous user, the caller a sign-up comes from.
        as( "anonymous", "anonymous" );
    }

    @AfterEach
    void stop()
    {
        // Unbinding keeps this test's subject from leaking into the next test run on the same
        // thread.
        ThreadContext.unbindSubject();
        container.dispose();
        mail.stop();
    }

    @Test
    void captchaKeyLeadsToItsJpeg()
        throws Exception
    {
        CaptchaDTO captcha = newCaptcha();
        // The resource URI is the request's root plus /service/local, as request() builds it.
        assertEquals( "http://127.0.0.1/nexus/service/local/captcha/" + captcha.getKey(), captcha.getResourceURI() );

        Representation image = (Representation) resources.get( "/captcha/{captchaKey}" ).get( null, request(
            "/captcha/" + captcha.getKey(), "captchaKey", captcha.getKey() ), new Response(), null );
        assertEquals( "image/jpeg", image.getMediaType().getName() );
        byte[] bytes = image.getStream().readAllBytes();
        // A JPEG stream starts with the bytes FF D8, so these two checks show the image is a JPEG
        // without decoding it.
        assertEquals( (byte) 0xFF, bytes[0] );
        assertEquals( (byte) 0xD8, bytes[1] );

        // An unknown key gives 404 rather than an empty image.
        assertEquals( 404, assertThrows( ResourceException.class, () -> resources.get( "/captcha/{captchaKey}" ).get(
            null, request( "/captcha/nope", "captchaKey", "nope" ), new Response(), null ) ).getStatus().getCode() );
    }

    @Test
    void configuredTextsComeRoundInTurnAndAnswerOnce()
        throws Exception
    {
        CaptchaManager captchas = container.lookup( CaptchaManager.class );
        String first = captchas.generateCaptchaKey();
        String second = captchas.generateCaptchaKey();
        String third = captchas.generateCaptchaKey();
        // The first key is answered with alpha and the second with beta. The third wraps round to
        // alpha, so beta is wrong and returns false. That failed answer uses the key up, so the
        // next try throws CaptchaNotFoundException.
        assertTrue( captchas.validateCaptcha( first, "alpha" ) );
        assertTrue( captchas.validateCaptcha( second, "beta" ) );
        assertFalse( captchas.validateCaptcha( third, "beta" ) );
        assertThrows( CaptchaNotFoundException.class, () -> captchas.validateCaptcha( third, "alpha" ) );
    }

    @Test
    void signUpCreatesADisabledAccountThatTheMailedLinkActivates()
        throws Exception
    {
        as( "admin", "admin123" );
        // New accounts get the roles stored here, which is why the expected role set below is just
        // anonymous with source "default".
        put( "/user_account_default_roles", roles( "anonymous" ) );
        as( "anonymous", "anonymous" );

        // The first captcha of this fresh container shows "alpha", so this answer passes.
        UserAccountRequestResponseWrapper created = signUp( "alpha", "jane" );
        assertEquals( "jane", created.getData().getUserId() );
        assertEquals( UserStatus.disabled, security.getUser( "jane" ).getStatus() );
        assertEquals( Collections.singleton( new RoleIdentifier( "default", "anonymous" ) ),
                      security.getUser( "jane" ).getRoles() );
        // Login fails while the new account is still disabled.
        assertThrows( AuthenticationException.class, () -> as( "jane", "secret" ) );

        String body = GreenMailUtil.getBody( mail.getReceivedMessages()[0] );
        // The link runs from "http" to the end of the body; its last path segment is the
        // activation code.
        String link = body.substring( body.indexOf( "http" ) ).trim();
        String code = link.substring( link.lastIndexOf( '/' ) + 1 );
        assertEquals( "http://127.0.0.1/nexus/service/local/user_account_activation/" + code, link );

        Response response = new Response();
        assertNull( resources.get( "/user_account_activation/{activationCode}" ).get( null, request(
            "/user_account_activation/" + code, "activationCode", code ), response, null ) );
        // Activation returns no entity and sets a 301 to the UI's profile page, which the host
        // sends as a Location header.
        assertEquals( 301, response.getStatus().getCode() );
        assertEquals( "http://127.0.0.1/nexus/index.html#forceprofile", response.getLocationRef().toString() );
        as( "jane", "secret" );

        // disabled later, the used link does not enable jane again
        User jane = security.getUser( "jane" );
        jane.setStatus( UserStatus.disabled );
        security.updateUser( jane );
        // The pair is gone once used, so the same code now finds nothing and gives 404.
        assertEquals( 404, assertThrows( ResourceException.class, () -> resources.get(
            "/user_account_activation/{activationCode}" ).get( null, request( "/user_account_activation/" + code,
            "activationCode", code ), new Response(), null ) ).getStatus().getCode() );
    }

    @Test
    void signUpRefusesBadCaptchasTakenIdsAndSignedInCallers()
        throws Exception
    {
        // Captchas are issued here in the order alpha, beta, alpha, beta. The empty answer to the
        // first fails with a plain 400. "wrong" against beta yields an error with id captcha.
        // "alpha" against the third passes the captcha, but admin is taken, giving id userId.
        assertEquals( 400, assertThrows( ResourceException.class, () -> signUp( "", "joe" ) ).getStatus().getCode() );
        PlexusResourceException wrong = assertThrows( PlexusResourceException.class, () -> signUp( "wrong", "joe" ) );
        assertEquals( 400, wrong.getStatus().getCode() );
        assertEquals( "captcha", wrong.getErrorResponse().getErrors().get( 0 ).getId() );

        PlexusResourceException taken = assertThrows( PlexusResourceException.class, () -> signUp( "alpha", "admin" ) );
        assertEquals( 400, taken.getStatus().getCode() );
        assertEquals( "userId", taken.getErrorResponse().getErrors().get( 0 ).getId() );

        as( "admin", "admin123" );
        // The fourth captcha is beta and is answered correctly, yet a signed-in admin still gets
        // 403; none of these calls sent a mail.
        assertEquals( 403, assertThrows( ResourceException.class, () -> signUp( "beta", "joe" ) ).getStatus().getCode() );
        assertEquals( 0, mail.getReceivedMessages().length );
    }

    @Test
    void defaultRolesAreStoredAndMayNotBeEmpty()
        throws Exception
    {
        as( "admin", "admin123" );
        put( "/user_account_default_roles", roles( "anonymous", "admin" ) );
        // The roles come back in the order they were put.
        assertEquals( Arrays.asList( "anonymous", "admin" ), ( (UserAccountDefaultRolesResponseDTO) resources.get(
            "/user_account_default_roles" ).get( null, request( "/user_account_default_roles" ), new Response(),
                                                 null ) ).getData() );
        // The change reached the file, not only memory.
        assertTrue( Files.readString( conf.resolve( "account.xml" ) ).contains( "admin" ) );

        // An empty role list is refused with 400.
        assertEquals( 400, assertThrows( ResourceException.class,
            () -> put( "/user_account_default_roles", roles() ) ).getStatus().getCode() );
    }

    @Test
    void statusSwitchesTheSignUpRoleOfTheAnonymousUser()
        throws Exception
    {
        as( "admin", "admin123" );
        assertFalse( setStatus( false ).getData().isEnabled() );
        // Disabling sign-up takes nexus:captcha away from the anonymous user, so as() returns
        // false; enabling gives it back.
        assertFalse( as( "anonymous", "anonymous" ) );
        as( "admin", "admin123" );
        assertTrue( setStatus( true ).getData().isEnabled() );
        assertTrue( as( "anonymous", "anonymous" ) );
    }

    /**
     * Logs in and binds the subject to this thread; tells whether it may ask for a captcha.
     */
    private boolean as( String user, String password )
    {
        // Login throws AuthenticationException for a wrong password or a disabled user, before
        // anything is bound.
        ThreadContext.bind( security.login( new UsernamePasswordToken( user, password ) ) );
        return security.getSubject().isPermitted( "nexus:captcha" );
    }

    private Request request( String uri, String... attributes )
    {
        Request request = new Request();
        request.setRootRef( new Reference( "http://127.0.0.1/nexus" ) );
        request.setResourceRef( new Reference( "http://127.0.0.1/nexus/service/local" + uri ) );
        // Attributes come as name, value pairs such as ("captchaKey", key), so the count must be
        // even.
        for ( int i = 0; i < attributes.length; i += 2 )
        {
            request.getAttributes().put( attributes[i], attributes[i + 1] );
        }
        return request;
    }

    private CaptchaDTO newCaptcha()
        throws ResourceException
    {
        return ( (CaptchaResponseDTO) resources.get( "/captcha" ).post( null, request( "/captcha" ), new Response(),
                                                                        null ) ).getData();
    }

    private UserAccountRequestResponseWrapper signUp( String text, String userId )
        throws ResourceException
    {
        CaptchaDTO captcha = new CaptchaDTO();
        // Each call asks for a new captcha, so every sign-up uses the next text in turn.
        captcha.setKey( newCaptcha().getKey() );
        captcha.setText( text );
        SignUpUserAccountDTO account = new SignUpUserAccountDTO();
        account.setUserId( userId );
        account.setEmail( userId + "@example.com" );
        account.setPassword( "secret" );
        SignUpRequestDTO payload = new SignUpRequestDTO();
        payload.setCaptcha( captcha );
        payload.setUserAccount( account );
        return (UserAccountRequestResponseWrapper) resources.get( "/sign_up" ).post( null, request( "/sign_up" ),
                                                                                     new Response(), payload );
    }

    private UserAccountDefaultRolesRequestDTO roles( String... roles )
    {
        UserAccountDefaultRolesRequestDTO dto = new UserAccountDefaultRolesRequestDTO();
        dto.setData( Arrays.asList( roles ) );
        return dto;
    }

    private Object put( String uri, Object payload )
        throws ResourceException
    {
        return resources.get( uri ).put( null, request( uri ), new Response(), payload );
    }

    private UserAccountStatusResponseDTO setStatus( boolean enabled )
        throws ResourceException
    {
        UserAccountStatusRequestDTO request = new UserAccountStatusRequestDTO();
        request.setData( new UserAccountStatusDTO() );
        request.getData().setEnabled( enabled );
        return (UserAccountStatusResponseDTO) put( "/user_account_status", request );
    }
}
