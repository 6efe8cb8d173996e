/*
 * Empty class with no fields or methods.
 */
package com.baidu.hx.login2;

public class LoginHelper2 {
}
