/*
 * Classifies relative paths against five keyword tables loaded from a zipped asset. Each table
 * maps the hashCode of a listed path to the hashCode of a short form built from its characters,
 * and a path matches a table only when both hashes agree, which filters out accidental collisions
 * on the first hash. loadTables must run before classify, or every lookup returns -1. The tables
 * are static and shared by every caller, and clearTables empties them so that the next loadTables
 * reads the asset again.
 */
package clean.antivirus.junk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JunkKeywords {
    private static HashMap<Integer, Integer> keywordsLevel1 = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> keywordsLevel2 = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> keywordsLevel3 = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> keywordsLevel4 = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> keywordsLevel5 = new HashMap<Integer, Integer>();

    /**
     * Tables are tried in order 1 to 5 and the first match wins, so a path listed in two tables
     * gets the lower number; -1 means that no table matched.
     */
    public static int classify(String word) {
        if (matchesTable(word, keywordsLevel1)) {
            return 1;
        }
        if (matchesTable(word, keywordsLevel2)) {
            return 2;
        }
        if (matchesTable(word, keywordsLevel3)) {
            return 3;
        }
        if (matchesTable(word, keywordsLevel4)) {
            return 4;
        }
        if (matchesTable(word, keywordsLevel5)) {
            return 5;
        }
        return -1;
    }

    public static void clearTables() {
        keywordsLevel1.clear();
        keywordsLevel2.clear();
        keywordsLevel3.clear();
        keywordsLevel4.clear();
        keywordsLevel5.clear();
    }

    /**
     * Returns at once if table 1 already holds entries. The asset "junk" is read as a zip archive,
     * and only its entry that is also named "junk" is used.
     */
    public static void loadTables(Context context) {
        if (keywordsLevel1.size() > 0) {
            return;
        }
        ZipInputStream zipIn = null;
        BufferedReader reader = null;
        InputStream input = null;
        try {
            input = context.getResources().getAssets().open("junk");
            zipIn = new ZipInputStream(input);
            while (true) {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null) {
                    // the archive has no "junk" entry: nothing to load
                    zipIn.closeEntry();
                    return;
                }
                if (!entry.isDirectory() && entry.getName().equals("junk")) {
                    reader = new BufferedReader(new InputStreamReader(zipIn));
                    break;
                }
            }
            // records of three lines: path hash, short-form hash, table number
            while (true) {
                String firstLine = reader.readLine();
                String secondLine = reader.readLine();
                String thirdLine = reader.readLine();
                // Reading stops at the first record that is missing a line, so a trailing partial
                // record is dropped. A line that is not an integer throws; the error is printed
                // and the tables keep what was loaded before it.
                if (firstLine != null && secondLine != null && thirdLine != null) {
                    int keyword = Integer.valueOf(firstLine);
                    int bucket = Integer.valueOf(secondLine);
                    // Table numbers outside 1 to 5 are skipped.
                    switch (Integer.valueOf(thirdLine)) {
                        case 1:
                            keywordsLevel1.put(keyword, bucket);
                            break;
                        case 2:
                            keywordsLevel2.put(keyword, bucket);
                            break;
                        case 3:
                            keywordsLevel3.put(keyword, bucket);
                            break;
                        case 4:
                            keywordsLevel4.put(keyword, bucket);
                            break;
                        case 5:
                            keywordsLevel5.put(keyword, bucket);
                            break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Example: for "tmp/abc" the short form is "t" plus "bc", giving "tbc", and a two-character
     * word uses both of its characters. The word's hash must be a key, and the stored value must
     * equal the hash of the short form.
     */
    private static boolean matchesTable(String word, HashMap<Integer, Integer> table) {
        int wordHash = word.hashCode();
        if (table.containsKey(wordHash)) {
            // 88 is the hash of "X", used for words shorter than two characters
            int suffix = 88;
            if (word.length() >= 3) {
                suffix = ("" + word.charAt(0) + word.charAt(word.length() - 2) + word.charAt(word.length() - 1)).hashCode();
            } else if (word.length() > 1) {
                suffix = ("" + word.charAt(word.length() - 2) + word.charAt(word.length() - 1)).hashCode();
            }
            if (suffix == table.get(wordHash)) {
                return true;
            }
        }
        return false;
    }
}
