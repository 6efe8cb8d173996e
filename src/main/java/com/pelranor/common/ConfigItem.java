/*
 * Plain data holder for one key and its string value.
 */
package com.pelranor.common;

class ConfigItem {
    String key;
    String value;
}
