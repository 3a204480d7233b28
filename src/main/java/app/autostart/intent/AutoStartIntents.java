/*
 * Opens a settings screen for the current app: openAutoStart picks one of five branches by a
 * substring match on the lower-cased build manufacturer. Each branch tries its candidate activity
 * targets in turn, checking each with canResolveIntent before moving to the next. If no branch
 * matches, or the last candidate still does not resolve, buildFallbackIntent supplies the app
 * details settings screen for this package. The optional new-task flag goes on whichever intent is
 * started. If starting the chosen intent throws, a fresh fallback intent is started instead.
 */
package app.autostart.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import app.common.util.text.StringDecoder;

public class AutoStartIntents {
    /**
     * Computed once at class load using the default locale's lower-casing. Each branch in
     * openAutoStart tests this value with contains, so a branch is chosen by substring match, not
     * equality.
     */
    public static final String manufacturerLowerCase =
            Build.MANUFACTURER.toLowerCase();

    // Tries manufacturer-specific auto-start screens, falling back to the app's settings screen.
    public static void openAutoStart(
            Context context, boolean requireNewStack) {
        // Stays null when no manufacturer branch matches, and the null check after the branches
        // then sends control straight to the fallback.
        Intent intent = null;
        // Branches are tested top to bottom and only the first match builds an intent, so their
        // order decides the outcome when more than one key appears in the manufacturer string.
        if (manufacturerLowerCase.contains(
                StringDecoder.decode(new byte[]{},
                        ""))) {
            intent = new Intent();
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    StringDecoder.decode(new byte[]{},
                            "")));
            // Each retry overwrites the component on the same Intent object, so only the last
            // candidate tried survives. That last candidate is checked only by the resolve test
            // after the branches.
            if (!canResolveIntent(context, intent)) {
                intent.setComponent(new ComponentName(
                        StringDecoder.decode(new byte[]{},
                                ""),
                        StringDecoder.decode(new byte[]{},
                                "")));
                if (!canResolveIntent(context, intent)) {
                    intent.setComponent(new ComponentName(
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            StringDecoder.decode(new byte[]{},
                                    "")));
                }
            }
        } else if (manufacturerLowerCase.contains(
                StringDecoder.decode(new byte[]{},
                        ""))) {
            intent = new Intent(
                    StringDecoder.decode(new byte[]{},
                            ""));
            // The package-name extra is set before the target changes, so it stays on the intent
            // through every later candidate in this branch.
            intent.putExtra(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    context.getPackageName());
            if (!canResolveIntent(context, intent)) {
                // setPackage keeps the action and extra but limits matching to one package, giving
                // a second way to reach the screen.
                intent.setPackage(
                        StringDecoder.decode(new byte[]{},
                                ""));
                if (!canResolveIntent(context, intent)) {
                    // setClassName replaces the target component while the action, extra and
                    // package restriction set above remain on the intent.
                    intent.setClassName(
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            StringDecoder.decode(new byte[]{},
                                    ""));
                    if (!canResolveIntent(context, intent)) {
                        intent.setClassName(
                                StringDecoder.decode(new byte[]{},
                                        ""),
                                StringDecoder.decode(new byte[]{},
                                        ""));
                    }
                }
            }
        } else if (manufacturerLowerCase.contains(
                StringDecoder.decode(new byte[]{},
                        ""))) {
            intent = new Intent();
            intent.putExtra(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    context.getPackageName());
            intent.setClassName(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    StringDecoder.decode(new byte[]{},
                            ""));
            if (!canResolveIntent(context, intent)) {
                intent.setClassName(
                        StringDecoder.decode(new byte[]{},
                                ""),
                        StringDecoder.decode(new byte[]{},
                                ""));
                if (!canResolveIntent(context, intent)) {
                    intent.setClassName(
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            StringDecoder.decode(new byte[]{},
                                    ""));
                }
            }
        } else if (manufacturerLowerCase.contains(
                StringDecoder.decode(new byte[]{},
                        ""))) {
            intent = new Intent();
            intent.setClassName(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    StringDecoder.decode(new byte[]{},
                            ""));
            intent.putExtra(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    context.getPackageName());
            if (!canResolveIntent(context, intent)) {
                intent.setComponent(new ComponentName(
                        StringDecoder.decode(new byte[]{},
                                ""),
                        StringDecoder.decode(new byte[]{},
                                "")));
            }
        } else if (manufacturerLowerCase.contains(
                StringDecoder.decode(new byte[]{},
                        ""))) {
            intent = new Intent(
                    StringDecoder.decode(new byte[]{},
                            ""));
            intent.putExtra(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    context.getPackageName());
            // This branch has a single candidate and no retry, so whether it resolves is tested
            // only after the branches.
            intent.setComponent(new ComponentName(
                    StringDecoder.decode(new byte[]{},
                            ""),
                    StringDecoder.decode(new byte[]{},
                            "")));
        }
        // One final check covers both cases: no branch matched, or every candidate in the chosen
        // branch failed to resolve.
        if (intent == null ||
                !canResolveIntent(context, intent)) {
            intent = buildFallbackIntent(context);
        }

        // A context that is not an Activity has no task to launch into, so starting an activity
        // from it needs FLAG_ACTIVITY_NEW_TASK.
        if (requireNewStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A resolvable intent can still fail to launch, for example when the matched activity is
        // not exported. The catch then starts a new fallback intent, and addFlags(0) leaves its
        // flags unchanged when no new task is requested.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(
                    buildFallbackIntent(context).addFlags(requireNewStack ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
        }
    }

    /**
     * Builds the app details settings intent with a package-scheme URI holding this app's package
     * name and no fragment. Callers start it without a resolve check.
     */
    public static android.content.Intent buildFallbackIntent(Context context) {
        Intent intent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts(
                "package",
                context.getPackageName(), null));
        return intent;
    }
    /**
     * True when at least one activity matches. MATCH_DEFAULT_ONLY keeps only activities that
     * accept the default category, which startActivity requires for implicit intents.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }
}
