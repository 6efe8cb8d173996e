/*
 * Plain data holder pairing a group name with its list of sections.
 */
package com.pelranor.common;

import java.util.List;

class ConfigGroup {
    String name;
    List<ConfigSection> sections;
}
