/*
 * Declares an empty class; UnionIdFetcher's constructor accepts one and ignores it.
 */
package com.baidu.hx.stub;

public class Placeholder {
}
