// Stand-in for the passport SDK's account manager (com.baidu.sapi2.SapiAccountManager). It also
// plays the passport server: it registers names, issues session tickets and checks them.
package com.baidu.sapi2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the current passport session. The uid of a name is computed from the name (an MD5 prefix),
 * every sign-in issues a fresh random ticket, and {@link #isValidSession} is the check the
 * platform's sign-in service makes on a ticket.
 */
public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Set<String> registered = new HashSet<>();
    private final Map<String, SapiAccount> tickets = new HashMap<>();
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    /** Signs a name in, registering it on first use, and makes it the current session. */
    public synchronized SapiAccount login(String username) {
        registered.add(username);
        SapiAccount account = new SapiAccount();
        account.username = username;
        account.uid = uidOf(username);
        account.bduss = new BigInteger(256, RANDOM).toString(16);
        tickets.put(account.bduss, account);
        session = account;
        return account;
    }

    /** Registers a new name; null when it is already taken. */
    public synchronized SapiAccount register(String username) {
        return registered.contains(username) ? null : login(username);
    }

    /** True when the ticket was issued by this passport for this uid and not logged out. */
    public synchronized boolean isValidSession(String bduss, String uid) {
        SapiAccount account = bduss == null ? null : tickets.get(bduss);
        return account != null && account.uid.equals(uid);
    }

    /** Ends the current session and revokes its ticket. */
    public synchronized void logout() {
        if (session != null) {
            tickets.remove(session.bduss);
            session = null;
        }
    }

    private static String uidOf(String username) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(username.getBytes("UTF-8"));
            return new BigInteger(1, java.util.Arrays.copyOf(md5, 6)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
