/*
 * Keeps a short-lived, in-memory set of usernames that were not found in LDAP. The set is an
 * Ehcache cache registered with the shared singleton CacheManager. initialize must run before any
 * other method, because until then the cache field is null.
 */
package com.telralix.security.ldap.cache;

import javax.inject.Named;
import javax.inject.Singleton;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.codehaus.plexus.personality.plexus.lifecycle.phase.Initializable;
import org.codehaus.plexus.personality.plexus.lifecycle.phase.InitializationException;

/**
 * Caches users that haven't been found in LDAP.
 */
@Named
@Singleton
public class UserNotFoundCache
    implements Initializable
{
    private Cache cache;

    public UserNotFoundCache()
    {
        super();
    }

    /**
     * The username is both key and value; only the key's presence is ever checked.
     */
    public void addUser( String username )
    {
        this.cache.put( new Element( username, username ) );
    }

    public boolean isUserInCache( String username )
    {
        // getQuiet drops an expired entry and leaves the access statistics as they are.
        return this.cache.getQuiet( username ) != null;
    }

    public boolean removeUserFromCache( String username )
    {
        return this.cache.remove( username );
    }

    public void initialize()
        throws InitializationException
    {
        CacheManager cm = CacheManager.getInstance();
        // Any existing "userNotFound" cache is dropped first, since the manager refuses to add a
        // second cache under a name already in use.
        cm.removeCache( "userNotFound" );
        // Holds at most 5000 entries in memory with no disk overflow. Each entry expires 5 seconds
        // after it is added, or after 2 seconds without access.
        this.cache = new Cache( "userNotFound", 5000, false, false, 5, 2 );
        cm.addCache( cache );
    }

}
