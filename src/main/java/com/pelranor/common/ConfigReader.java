/*
 * Reads INI-style config text and answers key lookups from it. The text comes from the app's
 * assets when a Context is given, or from a file path otherwise. Each get method goes through
 * getStringWithDefault, which calls loadConfigFile to parse or fetch a cached ConfigGroup and then
 * lookupValue to search its sections. Parsed files stay in the static loadedConfigs list, so a
 * file that loads successfully is read only once. Lines are trimmed; '#' lines are comments,
 * '[name]' lines open a section, and other lines are key=value pairs that belong to the latest
 * section.
 */
package com.pelranor.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取配置文件辅助类，不支持数组，不支持多级分层
 *
 */
public class ConfigReader {

    /**
     * Cache of every successfully parsed file, matched by name ignoring case. Failed loads are
     * never added, so the next call tries to read the file again.
     */
    public static List<ConfigGroup> loadedConfigs = new ArrayList<>();

    public static int getInt(Context context, String key, String name) {
        return getIntWithDefault(context, key, name, null, "0");
    }

    public static int getIntInSection(Context context, String key, String name, String section) {
        return getIntWithDefault(context, key, name, section, "0");
    }

    /**
     * 找不到配置值时,使用默认值
     */
    public static int getIntWithDefault(Context context, String key, String name, String section, String defaultValue) {
        // An empty value, such as from a line "port =", gives 0. Any other text goes to
        // Integer.parseInt, which throws NumberFormatException for non-numeric text like "abc".
        String value = getStringWithDefault(context, key, name, section, defaultValue);
        if (value.length() == 0)
            return 0;
        return Integer.parseInt(value);
    }

    /**
     * 没有配置键时,返回空字符串
     */
    public static String getString(Context context, String key, String name, String section) {
        return getStringWithDefault(context, key, name, section, "");
    }

    public static String getStringWithDefault(Context context, String key, String name, String section, String defaultValue) {
        ConfigGroup configGroup = loadConfigFile(name, context);

        // A null group means the file is missing, unreadable or has a key line before any section,
        // and every one of these cases falls back to the default.
        if (configGroup == null) {
            return defaultValue;
        }
        return lookupValue(configGroup, key, section, defaultValue);

    }

    public static ConfigGroup loadConfigFile(String name, Context context) {
        ConfigGroup configGroup = null;
        // The cache is checked first, and names match ignoring case, so "Game.ini" and "game.ini"
        // share one entry.
        for (int i = 0; i < loadedConfigs.size(); i++) {
            if (loadedConfigs.get(i).name.equalsIgnoreCase(name)) {
                configGroup = loadedConfigs.get(i);
                break;
            }
        }
        if (configGroup != null) {
            return configGroup;
        }
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            if (context != null) {
                // A missing asset makes open throw an IOException subclass, which the catch below
                // turns into a null result.
                inputStream = context.getAssets().open(name);
                if (inputStream == null) {
                    Log.i("Unity", "PokerConf context readconf from assets return null----" + name);
                    return null;
                }
                inputStreamReader = new InputStreamReader(inputStream);

                bufferedReader = new BufferedReader(inputStreamReader);

                Log.i("Unity", "PokerConf context readconf from assets  " + name);
            } else {
                File file = new File(name);
                if (!file.exists()) {
                    Log.i("Unity", "PokerConf  readconf context==null file no found  " + name);
                    return null;
                }
                bufferedReader = new BufferedReader(new FileReader(file));
            }


            configGroup = new ConfigGroup();
            configGroup.name = name;
            configGroup.sections = new ArrayList<>();

            // Counts the lines read so far. It is incremented before blank lines are skipped, so
            // only the very first physical line gets the BOM check.
            int line = 0;
            String strLine;
            while ((strLine = bufferedReader.readLine()) != null) {
                strLine = strLine.trim();
                // 去掉第一行开头的 BOM
                if (line == 0 && strLine.length() > 0) {

                    if (strLine.substring(0, 1).trim().charAt(0) == 65279)
                        strLine = strLine.substring(1);
                }

                line++;
                if (strLine.length() == 0)
                    continue;
                if (strLine.indexOf("#") == 0)
                    continue;
                if (strLine.indexOf("[") == 0 && strLine.indexOf("]") > 0) {
                    ConfigSection section = new ConfigSection();
                    // The section name is the text between the first '[' and the first ']', so
                    // "[net] x" names the section "net".
                    section.name = strLine.substring(strLine.indexOf("[") + 1, strLine.indexOf("]"));

                    section.items = new ArrayList<>();
                    configGroup.sections.add(section);
                } else {
                    int len = configGroup.sections.size();
                    // A key line before any section header aborts the whole load and returns null
                    // without caching the group.
                    if (len == 0) {
                        Log.i("Unity", "no find section return null-" + strLine);
                        return null;
                    }
                    Log.i("Unity", "find section strLine = " + strLine);

                    ConfigItem item = new ConfigItem();

                    // The split is at the first '='. For example, "a = b=c" gives key "a" and
                    // value "b=c". A line without '=' is skipped.
                    int equalsIndex = strLine.indexOf("=");
                    if (equalsIndex < 0)
                        continue;
                    item.key = strLine.substring(0, equalsIndex).trim();
                    item.value = strLine.substring(equalsIndex + 1).trim();
                    configGroup.sections.get(len - 1).items.add(item);
                }
            }
            // Only reached after the whole file has been parsed, so a partly built group is never
            // cached.
            loadedConfigs.add(configGroup);

        } catch (IOException e) {
            Log.i("Unity", "PokerConf  readconf IOException " + e.getMessage());
            e.printStackTrace();

            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {

                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return configGroup;
    }

    //返回键对应的值, 找不到时返回默认值
    public static String lookupValue(ConfigGroup config, String key, String sectionName, String defaultValue) {
        for (int i = 0; i < config.sections.size(); i++) {
            // A null or empty section name searches every section in file order. Otherwise only
            // sections whose name matches ignoring case are searched. Keys also match ignoring
            // case and the first hit wins, so a duplicate key later in the file is never returned.
            if (sectionName != null && sectionName.length() > 0 && !config.sections.get(i).name.equalsIgnoreCase(sectionName)) {
                continue;
            }
            ConfigSection section = config.sections.get(i);
            for (int j = 0; j < section.items.size(); j++) {
                if (section.items.get(j).key.equalsIgnoreCase(key)) {
                    return section.items.get(j).value;
                }
            }
        }

        return defaultValue;
    }

}
