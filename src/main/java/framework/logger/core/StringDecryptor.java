/*
 * The private constructor leaves only the static method. The key is never read, so a null data
 * argument comes back as null.
 */
package framework.logger.core;

/**
 * Stand-in for the decoder of the strings that its callers hide. It decodes nothing:
 * decrypt hands its first argument back as it is.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(String data, String key) {
        return data;
    }
}
