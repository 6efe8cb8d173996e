/*
 * Plain data holder pairing a section name with its list of items.
 */
package com.pelranor.common;

import java.util.List;

class ConfigSection {
    String name;
    List<ConfigItem> items;
}
