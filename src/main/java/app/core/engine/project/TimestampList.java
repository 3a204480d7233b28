package app.core.engine.project;

import java.util.List;

import app.shared.reflect.ListTypeToken;

public final class TimestampList extends ListTypeToken<List<? extends Long>> {
}
