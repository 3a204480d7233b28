/*
 * Produces lowercase hexadecimal MD5 digests: of a file's contents through Guava, and of a string
 * through MessageDigest. Both methods return "" instead of throwing when hashing fails.
 */
package app.core.engine.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


public class HashUtils {




       /**
        * Indexed by a 4-bit nibble value from 0 to 15 to give its lowercase hex character.
        */
       public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

      /**
       * Streams the file in 8192-byte chunks into a Guava Hasher through an OutputStream adapter,
       * so the whole file is never in memory. Closer closes the file stream in every case. rethrow
       * passes an IOException on to the outer catch, where a missing or unreadable file yields "".
       */
      public static String computeFileHash(File aim) {
         com.google.common.hash.Hasher hasher =
                 com.google.common.hash.Hashing.md5().newHasher();
         java.io.OutputStream hasherStream =
                 com.google.common.hash.Funnels.asOutputStream(hasher);
         com.google.common.io.Closer closer =
                 com.google.common.io.Closer.create();
         try {
            // Feed the file into the hasher; the closer releases the stream afterwards
            try {
               InputStream stream = new FileInputStream(aim);
               closer.register(stream);
               byte[] buf = new byte[8192];
               int len;
               while ((len = stream.read(buf)) != -1) {
                  hasherStream.write(buf, 0, len);
               }
            } catch (Throwable error) {
               throw closer.rethrow(error);
            } finally {
               closer.close();
            }

            return hasher.hash().toString();
         } catch (IOException e) {
            e.printStackTrace();
            return "";
         }
      }

    public static String hashString(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            digest.update(input.getBytes());
            byte[] hashBytes = digest.digest();
            char[] resultChars = new char[hashBytes.length * 2];
            int charIndex = 0;
            for (byte singleByte : hashBytes) {
                // The & 0x0F drops sign extension. Byte 0xA3 is -93 as an int, and (-93 >>> 4) &
                // 0x0F is 10, giving 'a'; then -93 & 0x0F is 3, giving '3'. The 16 MD5 bytes make
                // 32 characters.
                resultChars[charIndex++] = HEX_DIGITS[(singleByte >>> 4) & 0x0F];
                resultChars[charIndex++] = HEX_DIGITS[singleByte & 0x0F];
            }
            return new String(resultChars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
