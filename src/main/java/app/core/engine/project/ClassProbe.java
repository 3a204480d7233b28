/*
 * Checks at runtime whether a class, named by a decoded string, loads through the context's class
 * loader, then asks its public no-argument method for a Boolean. Every failure path yields false,
 * and most of them log a decoded message first.
 */
package app.core.engine.project;

import android.content.Context;

import java.lang.reflect.Method;

import app.common.util.text.StringDecoder;

/**
 * 按名称加载类并调用其无参方法，返回该方法的布尔结果
 */
public abstract class ClassProbe {

  public static boolean isPresent(Context context) {
    try {
      try {
        Class<?> proClz = context.getClassLoader()
            .loadClass(StringDecoder.decode(new byte[]{},
                ""));
        Method method = proClz.getMethod(StringDecoder.decode(new byte[]{},
            ""));
        // Passing the Class object as receiver only suits a static method; otherwise invoke
        // throws. A null result fails when unboxed on return. Both cases end in the generic catch
        // and give false.
        Boolean result = (Boolean) method.invoke(proClz);
        return result;
      } catch (ClassNotFoundException e) {
        TraceLog.logDebug(StringDecoder.decode(new byte[]{},
            ""));
        return false;
      } catch (NoSuchMethodException e) {
        TraceLog.logDebug(StringDecoder.decode(new byte[]{},
            ""));
        return false;
      } catch (Exception e) {
        TraceLog.logDebug(StringDecoder.decode(new byte[]{},
            ""));
        return false;
      }
    } catch (Throwable e) {

    }
    return false;
  }
}
