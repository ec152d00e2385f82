/*
 * Holds one cached request's url, data, version and source file name, set directly or parsed from
 * stored text with one key=value line per field.
 */
package api.client;

import java.util.Scanner;

/**
 * This class represents a cached request.
 */
public final class CachedRequest {
    public String data;
    public String url;
    public String version;
    public String fileName;

    public CachedRequest(String url, String data, String version) {
        this.url = url;
        this.data = data;
        this.version = version;
    }

    public CachedRequest(char[] chars) {
        Scanner scanner = new Scanner(new String(chars));
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // Lines are matched by prefix and trimmed, so "version= 2 " yields "2". A later
            // duplicate overwrites an earlier one, unknown lines are skipped, and a missing key
            // leaves its field null.
            if (line.startsWith("url=")) {
                this.url = line.substring(4).trim();
            } else if (line.startsWith("version=")) {
                this.version = line.substring(8).trim();
            } else if (line.startsWith("data=")) {
                this.data = line.substring(5).trim();
            }
        }
        scanner.close();
    }
}
