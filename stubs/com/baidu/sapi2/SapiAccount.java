// Stand-in for the passport SDK's account (com.baidu.sapi2.SapiAccount): the fields its callers read.
package com.baidu.sapi2;

/**
 * A signed-in passport account: its uid, user name and session ticket (bduss).
 */
public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
