/*
 * Returns the scheme prefix "https:/" or "http:/" if it appears anywhere in the URL, otherwise an
 * empty string; a null URL throws.
 */
package co.ralbelix.common.data.utils;

public class FormatUtils {

    public static String getBaseFromURl(String url) {
        if(url.contains("https:/")) {
            return "https:/";
        }
        else if(url.contains("http:/")){
            return "http:/";
        }
        else return "";
    }
}
