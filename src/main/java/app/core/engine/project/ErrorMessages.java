/*
 * Builds a fixed lookup from exception simple class names to short Chinese messages. The
 * LinkedHashMap keeps the listed order and is sized for its ten pairs.
 */
package app.core.engine.project;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ErrorMessages {
  public static final ErrorMessages INSTANCE = null;
  public static final Map<String, String> messages;

  static {
    // Several names map to an empty string, so a lookup for them returns empty text rather than
    // null.
    Pair[] pairs = {new Pair("OutOfMemoryError", "运行内存不足"), new Pair("MediaCodec$CodecException", "导入视频太多"), new Pair("NullPointerException", ""), new Pair("KotlinNullPointerException", ""), new Pair("IllegalArgumentException", "召唤方式不对"), new Pair("NoSuchMethodException", ""), new Pair("ArrayIndexOutOfBoundsException", ""), new Pair("ClassCastException", ""), new Pair("UseException", "不可思议的原因"), new Pair("RuntimeException", "意想不到的原因")};
    LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(10));
    MapsKt.putAll(map, pairs);
    messages = map;
  }
}
