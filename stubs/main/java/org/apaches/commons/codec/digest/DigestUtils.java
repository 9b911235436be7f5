/*
 * Stand-in for the repackaged commons-codec the app names (org.apaches...): hands on to the
 * served commons-codec. Only the member the app calls.
 */
package org.apaches.commons.codec.digest;

public class DigestUtils {

    /** MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
