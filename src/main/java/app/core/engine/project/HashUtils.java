package app.core.engine.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.common.util.text.StringDecoder;

public class HashUtils {




       public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

      public static String computeFileHash(File aim) {
         u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007Ooo.u3007O8 hasher =
                 u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007Ooo.u3007O.O8u3007oO8u300788.O8〇oO8〇88.O8〇oO8〇88();
         u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007Ooo.u3007oO hasherStream =
                 new u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007Ooo.u3007oO(hasher);
         u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007O8.u3007O8 closer =
                 new u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007O8.u3007O8(u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.u3007O8.u3007O8.〇〇);
         try {
            // Feed the file into the hasher; the closer releases the stream afterwards
            try {
               InputStream stream = new FileInputStream(aim);
               closer.〇O.addFirst(stream);
               byte[] buf = new byte[8192];
               int len;
               while ((len = stream.read(buf)) != -1) {
                  hasherStream.Oo0.〇O8(buf, 0, len);
               }
            } catch (Throwable error) {
               closer.〇o〇0O〇0O = error;
               u3007o0u3007o0.u3007ou30070Ou30070O.u3007Ooo.O8u3007oO8u300788.u3007Ooo.〇O8(error, IOException.class);
               throw new RuntimeException(error);
            } finally {
               closer.close();
            }

            return hasher.〇o0〇o0().toString();
         } catch (IOException e) {
            e.printStackTrace();
            return "";
         }
      }

    public static String hashString(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{121, 125, 87}, ""));
            digest.update(input.getBytes());
            byte[] hashBytes = digest.digest();
            char[] resultChars = new char[hashBytes.length * 2];
            int charIndex = 0;
            for (byte singleByte : hashBytes) {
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
