/*
 * Login callback: onCancel carries no data, onComplete an untyped result object.
 */
package com.baidu.hx.login2;

public interface LoginListener {
    void onCancel();
    void onComplete(Object result);
}
