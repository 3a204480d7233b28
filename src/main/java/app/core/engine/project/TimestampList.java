/*
 * Gson type token capturing List<? extends Long> for generic deserialization.
 */
package app.core.engine.project;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class TimestampList extends TypeToken<List<? extends Long>> {
}
