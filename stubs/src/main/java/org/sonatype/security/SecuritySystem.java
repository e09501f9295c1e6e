package org.sonatype.security;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.SimpleRole;
import org.apache.shiro.authc.SimpleAccount;
import org.apache.shiro.config.Ini;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.realm.text.IniRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.sonatype.security.usermanagement.RoleIdentifier;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserStatus;

/**
 * Stand-in for the host's security system, on Apache Shiro. Users, roles and permissions are held
 * in memory, seeded from a Shiro INI file: the packaged security.ini, or the one the system property
 * "security.data" names. Logins and permission checks go through one Shiro SecurityManager over
 * this store's realm and every other Realm the container holds. A user who is not active cannot log
 * in.
 */
@Named
@Singleton
public class SecuritySystem
{
    public static final String SOURCE = "default";

    private final Store store;

    private final Map<String, User> users = new ConcurrentHashMap<String, User>();

    private final DefaultSecurityManager securityManager;

    @Inject
    public SecuritySystem( List<Realm> realms )
    {
        Ini ini = Ini.fromResourcePath( System.getProperty( "security.data", "classpath:security.ini" ) );
        store = new Store( ini );
        for ( String userId : ini.getSection( IniRealm.USERS_SECTION_NAME ).keySet() )
        {
            User user = new User();
            user.setUserId( userId );
            user.setSource( SOURCE );
            user.setStatus( UserStatus.active );
            for ( String role : store.account( userId ).getRoles() )
            {
                user.addRole( new RoleIdentifier( SOURCE, role ) );
            }
            users.put( userId, user );
        }
        List<Realm> all = new ArrayList<Realm>();
        all.add( store );
        all.addAll( realms );
        securityManager = new DefaultSecurityManager( all );
        SecurityUtils.setSecurityManager( securityManager );
    }

    /**
     * Logs the token in; the returned subject is what {@link #getSubject()} gives on a thread it is
     * bound to.
     */
    public Subject login( AuthenticationToken token )
    {
        Subject subject = new Subject.Builder( securityManager ).buildSubject();
        subject.login( token );
        return subject;
    }

    public Subject getSubject()
    {
        return SecurityUtils.getSubject();
    }

    public boolean isPermitted( PrincipalCollection principals, String permission )
    {
        return securityManager.isPermitted( principals, permission );
    }

    /**
     * Always true in this stub, whereas the host's security system reports whether security is
     * turned on in its configuration, where it can be switched off.
     */
    public boolean isSecurityEnabled()
    {
        return true;
    }

    /**
     * A fixed name in this stub; the host's system returns the anonymous user name set in its
     * configuration.
     */
    public String getAnonymousUsername()
    {
        return "anonymous";
    }

    public User getUser( String userId )
        throws UserNotFoundException
    {
        return new User( find( userId ) );
    }

    public synchronized User addUser( User user, String password )
    {
        User stored = new User( user );
        stored.setSource( SOURCE );
        store.save( stored, password );
        users.put( stored.getUserId(), stored );
        return new User( stored );
    }

    public synchronized User updateUser( User user )
        throws UserNotFoundException
    {
        find( user.getUserId() );
        return addUser( user, String.valueOf( store.account( user.getUserId() ).getCredentials() ) );
    }

    /**
     * The source argument is ignored here and the user is looked up in this one store, while the
     * host's system asks the user manager of that source.
     */
    public Set<RoleIdentifier> getUsersRoles( String userId, String source )
        throws UserNotFoundException
    {
        return new LinkedHashSet<RoleIdentifier>( find( userId ).getRoles() );
    }

    /**
     * The source argument is ignored here too, unlike in the host's system.
     */
    public synchronized void setUsersRoles( String userId, String source, Set<RoleIdentifier> roles )
        throws UserNotFoundException
    {
        User user = getUser( userId );
        user.getRoles().clear();
        user.getRoles().addAll( roles );
        updateUser( user );
    }

    private User find( String userId )
        throws UserNotFoundException
    {
        User user = userId == null ? null : users.get( userId );
        if ( user == null )
        {
            throw new UserNotFoundException( "User '" + userId + "' not found." );
        }
        return user;
    }

    /**
     * The accounts: password, lock (a user who is not active) and the permissions of their roles.
     */
    private static class Store
        extends IniRealm
    {
        Store( Ini ini )
        {
            super( ini );
        }

        SimpleAccount account( String userId )
        {
            return getUser( userId );
        }

        void save( User user, String password )
        {
            SimpleAccount account = new SimpleAccount( user.getUserId(), password, getName() );
            account.setLocked( user.getStatus() != UserStatus.active );
            for ( RoleIdentifier roleId : user.getRoles() )
            {
                account.addRole( roleId.getRoleId() );
                SimpleRole role = getRole( roleId.getRoleId() );
                if ( role != null )
                {
                    account.addObjectPermissions( role.getPermissions() );
                }
            }
            add( account );
        }
    }
}
