/*
 * Loads the tab-separated agent_map.txt asset into AgentEntry rows and answers lookups from that
 * in-memory list. init must run first, because findCode only scans the static list that loadAgents
 * fills. parseConfigList is the shared reader behind this. It builds one ParsedRecord subclass
 * instance per data line, sets its fields by reflection in column order, and calls finish on each
 * record before collecting it.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigLoader {

    /**
     * Replaced by whatever parseConfigList returns in loadAgents. It stays as this empty list
     * until then, so lookups made before init fall through to the defaults in findCode.
     */
    protected static List<AgentEntry> agents = new ArrayList<>();


    /**
     * The first matching entry in file order wins. For channel 1, the secondary channel id is
     * compared too. An entry with mediaId > 0 must also match mediaId, while mediaId 0 matches any
     * media. For any other channel, only the channel id is compared. The returned value is the
     * entry's agent id column.
     */
    public static int findCode(int channelId, int secondaryChannelId, int mediaId) {
        // Order decides ties. With rows (1,5,0,A) then (1,5,7,B), the lookup (1,5,7) returns A,
        // because the mediaId-0 row matches first through the else branch.
        for (AgentEntry entry : ConfigLoader.agents) {
            if (channelId == 1) {
                if (entry.getMediaId() > 0) {
                    if (entry.getChannelId() == channelId && entry.getSecondaryChannelId() == secondaryChannelId && entry.getMediaId() == mediaId) {
                        return entry.getAgentId();
                    }
                } else {
                    if (entry.getChannelId() == channelId && entry.getSecondaryChannelId() == secondaryChannelId) {
                        return entry.getAgentId();
                    }
                }
            } else {
                // Secondary and media ids of the row are ignored here. For channel 2, the first
                // row whose channel column is 2 wins.
                if (entry.getChannelId() == channelId) {
                    return entry.getAgentId();
                }
            }
        }

        // With no match, channel 1 with a positive media id returns 10000016. Every other lookup
        // returns 0.
        if (channelId == 1 && mediaId > 0) {
            return 10000016;
        }
        return 0;
    }


    /**
     * Must run before findCode, since findCode reads only the list loaded here.
     */
    public static void init(Context context) {
        loadAgents(context);
    }

    /**
     * Errors in parsing are mostly absorbed inside parseConfigList. This catch only logs what
     * escapes, and agents then keeps its previous value.
     */
    protected static void loadAgents(Context ctx) {
        try {
            ConfigLoader.agents = (List<AgentEntry>) ConfigLoader.parseConfigList(AgentEntry.class, "agent_map.txt",
                    ctx);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Unity", "InitReunionAgents error! " + "agent_map.txt");
        }
    }

    /**
     * Reads the named source line by line and returns one record per line that is non-blank and
     * contains no '#'. Cell j of a line goes to the j-th declared field of clazz. Bad cells are
     * logged or ignored, and that field keeps its default. An IOException, or a failure to
     * instantiate clazz, stops reading and returns the records built so far.
     */
    public static List<?> parseConfigList(Class<? extends ParsedRecord> clazz, String name, Context ctx) {
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader isr = null;
        List list = new ArrayList();
        try {
            // With a context, the name is an asset path. A missing asset makes open throw
            // IOException, which the outer catch handles, so the result is an empty list rather
            // than null.
            if (ctx != null) {
                is = ctx.getAssets().open(name);
                if (is == null) {
                    Log.i("Unity", "ParseListConfig context readconf from assets return null----" + name);
                    if (is != null) {
                        is.close();
                    }
                    return null;
                }
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                Log.i("Unity", "ParseListConfig context readconf from assets  " + name);
            } else {
                // Without a context, the name is a filesystem path resolved against the working
                // directory. A missing file returns null, unlike asset mode.
                File file = new File(name);
                if (file.exists()) {
                    br = new BufferedReader(new FileReader(file));
                } else {
                    Log.i("Unity", "ParseListConfig parse  readconf context==null file no found  " + name);
                    if (is != null) {
                        is.close();
                    }
                    return null;
                }
            }
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // A '#' anywhere in the line drops the whole line, not only leading comments. For
                // example, "1\t5\t0\t42 #x" is skipped.
                if (line != null && line.trim().length() > 0 && line.indexOf("#") == -1) {
                    // Needs an accessible no-arg constructor. If it fails, the outer catch ends
                    // the whole parse, not just this line.
                    ParsedRecord record = clazz.newInstance();
                    // split drops trailing empty strings, so "1\t2\t\t" yields two cells and the
                    // later fields keep their defaults. An empty middle cell fails the number
                    // parse and is logged.
                    String[] cells = line.split("\t");
                    // Columns are assigned to the declared fields in order
                    Field[] fields = record.getClass().getDeclaredFields();
                    for (int j = 0; j < cells.length; j++) {
                        // Extra columns beyond the declared field count are ignored. Only fields
                        // declared on clazz itself count, not inherited ones.
                        if (j <= fields.length - 1) {
                            Field field = fields[j];
                            Object fieldValue = null;
                            try {
                                // Fields are set without setAccessible, so a non-public field
                                // throws IllegalAccessException. That exception is silently
                                // ignored and the field is left unset. A non-numeric cell throws
                                // NumberFormatException, which the generic catch logs before the
                                // row continues.
                                if (field.getType() == Integer.TYPE || field.getType() == Integer.class) {
                                    fieldValue = Integer.valueOf(Integer.parseInt(cells[j]));
                                    field.set(record, fieldValue);
                                } else if (field.getType() == Float.TYPE || field.getType() == Float.class) {
                                    fieldValue = Float.valueOf(Float.parseFloat(cells[j]));
                                    field.set(record, fieldValue);
                                } else if (field.getType() == Date.class) {
                                    // Date fields are left unset
                                } else if (field.getType() == Boolean.TYPE || field.getType() == Boolean.class) {
                                    // parseBoolean gives true only for "true" in any letter case.
                                    // "1" or "yes" become false.
                                    fieldValue = Boolean.valueOf(Boolean.parseBoolean(cells[j]));
                                    field.set(record, fieldValue);
                                } else if (field.getType().isAssignableFrom(List.class)) {
                                    Type typ = field.getGenericType();
                                    if (typ != null && (typ instanceof ParameterizedType)) {
                                        ParameterizedType pt = (ParameterizedType) typ;
                                        int i;
                                        String[] strs;
                                        // An Integer or int element type falls through to the
                                        // integer split below. A String element type splits into
                                        // strings. Any other element type sets nothing.
                                        if (pt.getActualTypeArguments()[0] != Integer.TYPE) {
                                            if (pt.getActualTypeArguments()[0] != Integer.class) {
                                                if (pt.getActualTypeArguments()[0] == String.class) {
                                                    // The bar is escaped because split takes a regex.
                                                    // "a|b|c" becomes [a, b, c].
                                                    strs = cells[j].split("\\|");
                                                    List<String> items = new ArrayList();
                                                    String[] parts = strs;
                                                    int count = strs.length;

                                                    for (i = 0; i < count; ++i) {
                                                        String s = parts[i];
                                                        items.add(s);
                                                    }

                                                    field.set(record, items);
                                                }
                                                continue;
                                            }
                                        }

                                        // "3|4" becomes [3, 4]. One non-numeric part throws before
                                        // field.set, so the field stays unset and the error is
                                        // logged.
                                        strs = cells[j].split("\\|");
                                        List<Integer> items = new ArrayList();
                                        String[] parts = strs;
                                        int count = strs.length;

                                        for (i = 0; i < count; ++i) {
                                            String s = parts[i];
                                            items.add(Integer.parseInt(s));
                                        }

                                        field.set(record, items);
                                    }
                                    continue;
                                } else {
                                    // Any other field type receives the raw cell string. A type
                                    // such as long makes set throw IllegalArgumentException, which
                                    // is ignored.
                                    fieldValue = cells[j];
                                    field.set(record, fieldValue);
                                }
                            } catch (IllegalArgumentException ae) {
                                // ignored
                            } catch (IllegalAccessException ae) {
                                // ignored
                            } catch (Exception e) {
                                Log.e("Unity", "ParseListConfig parse field value exception-" + e.getClass().getName());
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs after every column of the line is applied and before the record is
                    // collected, so subclasses can derive values from the filled fields.
                    record.finish();
                    list.add(record);
                }
            }
        } catch (IOException e) {
            Log.i("Unity", "ParseListConfig  parse IOException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own and close errors are swallowed, so one failed close
            // never skips the others.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
        // Returned even after errors, so it may be empty or partial. null comes only from the two
        // early returns.
        return list;
    }
}
