/*
 * Estimates when a page has finished loading by walking its view tree after each global layout,
 * marking the screen columns and rows covered by visible leaf views into two byte masks, and
 * scoring coverage as percentages. LayoutChangeListener resets the per-pass statistics, picks
 * masks by orientation, records the frame time and posts FrameMeasureCallback, which measures the
 * delay and calls evaluateScreen. evaluateScreen either calls finish or posts message 0x10 to the
 * session handler after 100 ms. checkLoadComplete and checkTimeout add idle and timeout rules.
 * finish reports once, using lastChangeTime minus startTime as the load time.
 */
package app.page.measure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsSeekBar;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.perf.core.device.DeviceInfo;
import app.perf.core.log.Logger;
import app.perf.core.page.report.MaskValueObserver;

public class PageLoadMonitor {
    /**
     * Session this monitor reports into; its metrics, handler, plugin and windowObserver are read
     * by finish, the evaluations and the listener, and FrameCounter does nothing once it is null.
     */
    public ViewTracker pageSession;
    public Class drawableWrapperClass;


    public PageStat pageStat;
    /**
     * Set by finish before anything else, so later finish and checkLoadComplete calls return early
     * and evaluateScreen stops rescheduling.
     */
    public boolean pageStatReported;
    public Choreographer.FrameCallback measureCallback;
    public Choreographer.FrameCallback frameCallback;
    public Choreographer choreographer;
    public Field frameTimeField;//获取帧时间
    public boolean needsMeasure;
    /**
     * Frame time read through frameTimeField at each global layout; FrameMeasureCallback subtracts
     * it from System.nanoTime.
     */
    public long lastVsyncNanos;
    public long firstFrameTime;
    public long lastFrameNanos;
    public long startTime;
    /**
     * Reported load time in milliseconds: lastChangeTime minus startTime, computed in finish and
     * clamped to zero.
     */
    public long measuredDuration=0;
    /**
     * Milliseconds from System.nanoTime of the last evaluation that saw the page change; zero
     * means unset, and startTime must use the same clock for the difference to mean anything.
     */
    public long lastChangeTime=0;
    public int lastNodeCount=0;
    /**
     * Result of walkViewTree, which counts only ViewGroups: a root layout holding five TextViews
     * gives 1.
     */
    public int nodeCount =0;
    /**
     * Evaluations since contentLoaded was latched; the 90% growth rule needs at least two.
     */
    public int consecutiveGoodFrames =0;
    /**
     * Consecutive non-revise evaluations with an unchanged nodeCount; completion with vScore from
     * 80 to 89 needs it above zero.
     */
    public int stableCount =0;
    public int unchangedCount = 0;//视图数量连续未变化的次数
    public int contentFrames = 0;//contentReady后的评估次数
    public int frameCount;
    public Context context = null;
    public int screenWidth = -1;
    public int screenHeight = -1;

    /**
     * One byte per screen column and per row, set to 1 where a counted leaf view covers it;
     * allocated lazily in evaluateScreen from screenWidth and screenHeight.
     */
    public byte[] horizontalMask;
    public byte[] verticalMask;
    /**
     * Swapped in by LayoutChangeListener: portraitVerticalMask is the vertical mask in portrait
     * and the horizontal one in landscape.
     */
    public byte[] portraitVerticalMask;
    public byte[] landscapeVerticalMask;
    /**
     * Volatile, so a write from any thread is visible to the callbacks; null makes evaluateScreen
     * and checkLoadComplete return at once.
     */
    public volatile View rootView;
    public short layoutVersion;
    public short maxDepth  = 1;
    public short singleChildCount;
    public short maxNestingDepth;
    public short firstRelativeDepth;
    public short weightedViewCount;
    public int totalViewCount;
    public int visibleViewCount;
    public long totalJank;
    public long maxJankTime;
    /**
     * Horizontal and vertical scores of the last evaluation that did not finish; checkLoadComplete
     * compares them with its thresholds.
     */
    public int lastScore;
    public int stableFrames;
    public int lastDeepScore;
    public boolean hasEditText;
    public boolean hasFocusedEditText;
    /**
     * Number of global layouts seen; zero blocks checkLoadComplete on a cold open and the
     * 20-second timeout.
     */
    public short layoutPassCount;
    /**
     * Latched at scores of at least 50 and 50; contentReady needs 50 and 70. Once contentReady is
     * set, walkViewTree stops marking leaves and the masks keep their earlier marks.
     */
    public boolean contentLoaded;
    public boolean contentReady;
    public Rect clipRect = new Rect();
    public Rect tempRect = new Rect();
    public int[] screenLocation = new int[2];
    public int emptyTextCount;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Loads the AndroidX DrawableWrapper class by name; on failure the field stays null and
     * isStaticBackground skips that check.
     */
    public PageLoadMonitor() {
        try {
            drawableWrapperClass = Class.forName("androidx.core.graphics.drawable.DrawableWrapper");
        } catch (Throwable e) {
        }
    }

    /**
     * Ends measurement. The flag is set before the metrics null check, so a session without
     * metrics is not retried. It removes the repeating FrameCounter callback, sends the stat, and
     * drops any pending check message (16 equals 0x10).
     */
    @SuppressLint("NewApi")
    public void finish() {
        if(pageStatReported)
            return;
        if(pageSession == null)
            return;
        pageStatReported = true;
        PageStat pageStatTemp = this.pageSession.metrics;
        if(pageStatTemp==null){
            return;
        }
        boolean isColdOpen = pageStatTemp.isColdOpen;
        // The duration ends at the last observed change, not when finish runs, so idle waiting in
        // checkLoadComplete is not counted.
        measuredDuration = lastChangeTime-startTime;
        if (measuredDuration < 0) measuredDuration = 0;
        if (DeviceInfo.Holder.INSTANCE.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN && frameCallback != null && choreographer != null)
            try {
                choreographer.removeFrameCallback(frameCallback);
            } catch (Exception e) {
            }

        sendPageStat(pageStatTemp);

        if(pageSession.handler != null)
            pageSession.handler.removeMessages(16);
        if (pageStat != null) {
            Logger.info("pageload@LoadTimeCalculate", new String[]{
                    "time cost",
                    "pageName=" + pageStat.pageName,
                    "pageLoadTime=" + pageStat.pageLoadTime,
                    "isColdOpen=" + pageStat.isColdOpen,
                    "pageStartTime=" + pageStat.pageStartTime
            });
        } else {
            Logger.error("pageload@LoadTimeCalculate", new String[]{
                    "mPageStat is null !!!"
            });
        }
    }

    /**
     * Writes startTime and the duration into stat. The packet takes name, record and load time
     * from the pageStat field, so it carries the new duration only when pageStat and stat are the
     * same object; the observer must be a MaskValueObserver or the cast throws.
     */
    public void sendPageStat(PageStat stat) {
        if (stat == null) {
            return;
        }
        stat.pageStartTime = startTime;
        stat.pageLoadTime = (int) measuredDuration;
        if (pageStat != null) {
            EventPacket eventPacket = new EventPacket(System.currentTimeMillis(), pageStat.pageName,
                    pageStat.sessionRecord, pageStat.pageLoadTime);
            ((MaskValueObserver)pageSession.plugin.observer).messenger.send(eventPacket);
        }
    }

    /**
     * 根据视图在屏幕横向、纵向的覆盖率判断页面是否加载完成
     */
    public void evaluateScreen(boolean isRevise) {
        // isRevise true, as used by checkLoadComplete, still walks and can finish, but on the
        // incomplete path leaves unchangedCount, stableFrames, stableCount and lastChangeTime
        // alone and skips checkTimeout.
        if(rootView == null)
            return;
        // Without both screen sizes no mask can be built, so nothing is scored.
        if(horizontalMask == null || verticalMask == null){
            if(screenWidth > 0 && screenHeight > 0){
                horizontalMask = new byte[screenWidth];
                verticalMask = new byte[screenHeight];

            } else
                return;
        }
        // walkViewTree adds onto these totals, which LayoutChangeListener zeroes per layout; equal
        // totals after the walk count as an unchanged evaluation.
        int prevTotalViewCount = totalViewCount;
        int prevVisibleViewCount = visibleViewCount;
        // A failing walk leaves nodeCount at its old value and the masks as far as they were
        // filled.
        try {
            nodeCount = walkViewTree(rootView,(short)0,(short)0,(short)0);
        } catch (Throwable th){
        }

            long now = System.nanoTime() / 1000000;
            if((lastChangeTime <= 0))
                lastChangeTime = now;
            // Both counters grow on every evaluation, revise or not, once their flag is latched;
            // checkTimeout and the growth rule read them.
            if(contentLoaded) consecutiveGoodFrames++;
            if(contentReady)contentFrames++;
            if(!isRevise) {
                if(prevTotalViewCount == totalViewCount && prevVisibleViewCount == visibleViewCount)
                    unchangedCount++;
                else
                    unchangedCount = 0;
            }

            int filledX = 0;
            for(int i = 0; i < horizontalMask.length; i++){
                if(horizontalMask[i] > 0)filledX+=1;
            }
            int filledY = 0;
            for(int i = 0; i < verticalMask.length; i++){
                if(verticalMask[i] > 0)filledY+=1;
            }
            //状态栏高度，读取失败时按75处理
            int hOffset = 75;
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object valObj = clazz.newInstance();
                int temp  = Integer.parseInt(clazz.getField("status_bar_height").get(valObj).toString());
                hOffset = context.getResources().getDimensionPixelSize(temp);
            } catch (Exception ex) {
            }
            int vOffset = hOffset;
            filledY = filledY + vOffset;
            // Example: 700 of 1080 columns gives hScore 64; 1800 of 2340 rows plus 75 gives vScore
            // 80, so both skip the band rescore and reach finish.
            int hScore = filledX*100/horizontalMask.length;
            int vScore = (filledY)*100/verticalMask.length;
            // Weak scores are recomputed by bands, which can raise them, since a band with ten
            // marks counts fully, or lower them, since a band with fewer counts as empty.
            if(hScore <= 60 || vScore < 80){
                int step = 20;
                // Bands are one twentieth of the mask length; 2000 rows give bands of 100.
                step = verticalMask.length/step;
                int maskExX = 0, maskX=horizontalMask.length/20;
                //按分段统计，每段至少10个被覆盖的像素才计入
                if( hScore < 50){
                    for(int currentStep = 0; currentStep < horizontalMask.length; currentStep+=maskX) {
                        int maxXScope = 0;
                        for(int offset = 0; offset < maskX; offset++) {
                            if(currentStep + offset < horizontalMask.length && horizontalMask[currentStep + offset] > 0) {
                                maxXScope++;
                                if(maxXScope==10){
                                    maskExX +=maskX;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The status bar rows are written into verticalMask itself, so they stay marked
                // for later evaluations; the banded score adds no separate offset.
                for(int i = 0; i < hOffset; i++) {
                    verticalMask[i] = (byte)1;
                }

                int maskEx = 0, step1=step;
                for(int currentStep = 0; currentStep < verticalMask.length; currentStep+=step) {
                    int maxYScope = 0;
                    for(int offset = 0; offset < step; offset++) {
                        if(currentStep + offset < verticalMask.length && verticalMask[currentStep + offset] > 0) {
                            maxYScope++;
                            if(maxYScope==10){
                                maskEx +=step1;
                                break;
                            }
                        }
                    }
                }
                // Example: with 20 bands of 100 rows, 17 bands holding ten or more marks give
                // maskEx 1700 and vScore 85. The horizontal rescore replaces hScore only when it
                // was under 50.
                if(hScore < 50) hScore = maskExX*100/horizontalMask.length;
                vScore = maskEx*100/verticalMask.length;
                // stableFrames only grows, counting non-revise evaluations whose banded vScore
                // repeats the previous one.
                if(!isRevise && lastDeepScore == vScore)
                    stableFrames++;

                // Completion needs hScore above 60 and either vScore of at least 90, or 80 to 89
                // with stableFrames at least 3 and stableCount above zero; anything else means
                // still loading.
                if(hScore <= 60 || (vScore < 90 && (vScore < 80 || stableFrames < 3 || stableCount <= 0))) {
                    // A focused EditText seen in this walk ends measurement whatever the scores.
                    if (hasEditText && hasFocusedEditText) {
                        finish();
                        return;
                    }
                    if(!contentLoaded) {
                        if(hScore >= 50 && vScore >= 50)
                            contentLoaded = true;
                    }
                    if(!contentReady) {
                        if(hScore >= 50 && vScore >= 70)
                            contentReady = true;
                    }
                    lastScore = hScore;
                    lastDeepScore = vScore;
                    if(!isRevise) {
                        checkTimeout(now);
                        if(lastNodeCount == nodeCount)
                            stableCount++;
                        else
                            stableCount = 0;
                    }
                    int oldCount = lastNodeCount;
                    lastNodeCount = nodeCount;
                    // After content loaded, a jump of 90% or more in ViewGroup count finishes,
                    // e.g. 100 to 190 gives rate 90; lastChangeTime has not moved to now, so the
                    // time ends at the previous change.
                    if(contentLoaded && consecutiveGoodFrames>=2 && nodeCount>oldCount && oldCount>0) {
                        int rate = (nodeCount - oldCount) * 100 / oldCount;
                        if (rate >= 90) {
                            finish();
                            return;
                        }
                    }
                    if(!isRevise) {
                        // lastChangeTime moves to now when the ViewGroup count did not shrink or
                        // the last change was within a second; a shrink after a longer quiet spell
                        // lets idle time keep growing.
                        if(oldCount <= nodeCount ||  now - lastChangeTime <= 1000 )
                            lastChangeTime = now;
                    }
                    // checkTimeout may already have called finish in this call, in which case no
                    // further check is posted.
                    if(!pageStatReported && pageSession.handler != null) {
                        pageSession.handler.sendEmptyMessageDelayed(0x10, 100);
                    }
                    return;
                }
            }
            // Good coverage: the load is taken to end at this evaluation.
            lastChangeTime = now;
            finish();
    }

    /**
     * Decides whether a drawable adds no visible content. Null, wrappers, colours, shapes and
     * containers such as state lists are static; animation and picture drawables and any other
     * type, such as bitmaps, count as content.
     */
    @SuppressLint("NewApi")
    public boolean isStaticBackground(Drawable background){
        if(background == null)
            return true;
        if(background instanceof AnimationDrawable || background instanceof PictureDrawable)
            return false;
        if((DeviceInfo.Holder.INSTANCE.getSdkVersion() >= android.os.Build.VERSION_CODES.M && background instanceof DrawableWrapper)
                || background instanceof ColorDrawable
                || background instanceof ShapeDrawable
                || background instanceof DrawableContainer
                || (drawableWrapperClass != null && drawableWrapperClass.isAssignableFrom(background.getClass())))
            return true;
        return false;
    }

    /**
     * True when any entry, such as one of a TextView's compound drawables, is set.
     */
    private boolean hasAnyDrawable(Drawable[] drawables) {
        for (Drawable drawable : drawables) {
            if (drawable != null)
                return true;
        }
        return false;
    }

    /**
     * 遍历视图树，统计布局信息，并把可见内容标记到横纵覆盖数组中
     */
    public final int walkViewTree(View view, short depth, short relativeDepth, short weightDepth) {
        // Returns the number of ViewGroups in the subtree, leaves giving 0, while adding layout
        // statistics into the fields and marking leaf coverage. relativeDepth and weightDepth
        // count visible RelativeLayouts and weighted LinearLayouts on the path, this view
        // included.
        int weightLevel = weightDepth;
        int relativeLevel = relativeDepth;
        short childDepth = (short) (depth + 1);
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            boolean visible = view.getVisibility() == View.VISIBLE;
            if (childCount == 1) {
                singleChildCount++;
            }
            if (view instanceof RelativeLayout) {
                if (visible) {
                    relativeLevel = (short) (relativeLevel + 1);
                    if (firstRelativeDepth == 0) {
                        // Records the child depth below the first visible RelativeLayout reached;
                        // zero means none since the last reset.
                        firstRelativeDepth = childDepth;
                    }
                    if (maxNestingDepth < relativeLevel) {
                        maxNestingDepth = (short) relativeLevel;
                    }
                }
            } else if (view instanceof LinearLayout) {
                for (int i = 0; i < childCount; i++) {
                    // The cast relies on a LinearLayout's children carrying
                    // LinearLayout.LayoutParams; any number of weighted children raises the level
                    // by one.
                    if (((LinearLayout.LayoutParams) group.getChildAt(i).getLayoutParams()).weight > 0.0F) {
                        weightLevel = (short) (weightLevel + 1);
                        break;
                    }
                }
            }
            if (maxDepth < childDepth) {
                maxDepth = childDepth;
            }
            int visibleChildren = 0;
            int subtreeCount = 0;
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                // A child counts as visible only if both it and this group are VISIBLE.
                if (visible && child.getVisibility() == View.VISIBLE) {
                    visibleChildren++;
                }
                subtreeCount += walkViewTree(child, childDepth, (short) relativeLevel, (short) weightLevel);
            }
            int weight = relativeLevel + weightLevel;
            // Each group adds its visible children plus one, multiplied by twice the level when
            // nested in weighted or relative layouts: 3 visible children at level 2 add 13. The
            // sum is cut to a short.
            weightedViewCount = (short) ((weight > 0 ? (short) (visibleChildren * 2 * weight) : (short) visibleChildren) + 1 + weightedViewCount);
            // A nested group is counted once as its parent's child and once by its own +1.
            totalViewCount = childCount + 1 + totalViewCount;
            count = subtreeCount + 1;
            visibleViewCount = visibleChildren + 1 + visibleViewCount;
        } else if (!contentReady && view != null && view.getVisibility() == View.VISIBLE) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width > 0 && height > 0) {
                //为true时该视图不计入覆盖
                boolean ignored;
                // EditText and CompoundButton always count as content; an EditText also sets the
                // flags that let evaluateScreen finish on focus.
                if (view instanceof EditText) {
                    hasEditText = true;
                    if (view.isFocused()) {
                        hasFocusedEditText = true;
                    }
                    ignored = false;
                } else if (!(view instanceof CompoundButton)) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        // A TextView counts if its background is not static, it has text, or it
                        // has a compound drawable; otherwise it is tallied in emptyTextCount.
                        if (!isStaticBackground(textView.getBackground()) || !TextUtils.isEmpty(textView.getText())
                                || hasAnyDrawable(textView.getCompoundDrawables())) {
                            ignored = false;
                        } else {
                            emptyTextCount++;
                            ignored = true;
                        }
                    } else if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        // An ImageView whose background and image are both static, including none,
                        // is ignored, as is a strip under 10 pixels thick spanning at least a
                        // quarter of the screen in the other direction.
                        ignored = isStaticBackground(imageView.getBackground()) && isStaticBackground(imageView.getDrawable());
                        if (!ignored && (width < 10 && height >= screenHeight / 4 || height < 10 && width >= screenWidth / 4)) {
                            ignored = true;
                        }
                    } else if (view instanceof AbsSeekBar) {
                        // A seek bar counts only when it has no background.
                        ignored = view.getBackground() != null;
                    } else if (view.getContentDescription() != null
                            && view.getClass().getName().equals("android.view.View")) {
                        ignored = false;
                    } else {
                        ignored = isStaticBackground(view.getBackground());
                        if (!ignored && (width < 10 && height >= screenHeight / 4 || height < 10 && width >= screenWidth / 4)) {
                            ignored = true;
                        }
                    }
                } else {
                    ignored = false;
                }
                if (!ignored) {
                    // The range is clamped: start to 0, end to screenWidth - 1 and the mask
                    // length, and Arrays.fill excludes the end; x = -50 with width 200 marks
                    // columns 0 to 149. A start past the end throws and is swallowed.
                    int[] location = screenLocation;
                    view.getLocationOnScreen(location);
                    int left = location[0] >= 0 ? location[0] : 0;
                    int right = width + location[0];
                    if (right > screenWidth - 1) {
                        right = screenWidth - 1;
                    }
                    if (right > left) {
                        try {
                            byte[] mask = horizontalMask;
                            Arrays.fill(mask, left, right > mask.length ? mask.length : right, (byte) 1);
                        } catch (Exception e) {
                        }
                    }
                    int top = location[1] >= 0 ? location[1] : 0;
                    int bottom = height + location[1];
                    if (bottom > screenHeight - 1) {
                        bottom = screenHeight - 1;
                    }
                    if (bottom > top) {
                        try {
                            byte[] mask = verticalMask;
                            Arrays.fill(mask, top, bottom > mask.length ? mask.length : bottom, (byte) 1);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Re-evaluates in revise mode, then applies idle rules; idleTime is taken before
     * evaluateScreen, which can move lastChangeTime. With isRevise true it applies one looser test
     * and does not reschedule here.
     */
    public void checkLoadComplete(boolean isRevise) {
        if (pageStatReported)
            return;
        // On a cold open nothing is judged before the first global layout.
        if (layoutPassCount == 0 && pageSession.metrics.isColdOpen)
            return;
        if (rootView == null)
            return;
        long now = System.nanoTime() / 1000000;
        long idleTime = now - lastChangeTime;
        evaluateScreen(true);
        if (pageStatReported)
            return;
        checkTimeout(now);
        if (pageStatReported)
            return;
        if (isRevise) {
            // After any layout, more visible views than ViewGroups and scores of at least 10 and 5
            // suffice.
            if (layoutPassCount >= 1 && visibleViewCount > nodeCount && lastScore >= 10 && lastDeepScore >= 5) {
                finish();
            }
            return;
        }
        // Without content flags, long idle is required: 3 s after exactly one layout with scores
        // 33 and 10, or 5 s after several with 33 and 5.
        if (!contentReady && !contentLoaded) {
            if (layoutPassCount == 1 && visibleViewCount > nodeCount && idleTime >= 3000 && lastScore >= 33 && lastDeepScore >= 10) {
                finish();
                return;
            }
            if (layoutPassCount > 1 && idleTime >= 5000 && lastScore >= 33 && lastDeepScore >= 5) {
                finish();
                return;
            }
        } else {
            // contentReady implies contentLoaded, so a ready page finishes after 1 s idle and a
            // merely loaded one after 2 s.
            if (contentLoaded && idleTime >= 2000) {
                finish();
                return;
            }
            if (contentReady && idleTime >= 1000) {
                finish();
                return;
            }
        }
        // Removing first leaves a single pending check, since evaluateScreen may already have
        // posted one.
        if (pageSession.handler != null) {
            pageSession.handler.removeMessages(0x10);
            pageSession.handler.sendEmptyMessageDelayed(0x10, 100);
        }
    }

    /**
     * Forces an end after 20 s without change once a layout happened, or after too many
     * evaluations past contentReady: 250 views give limit 3 and threshold 4, so the fifth
     * evaluation counted after ready finishes.
     */
    public void checkTimeout(long now) {
        if (now - lastChangeTime > 20000 && layoutPassCount > 0) {
            finish();
            return;
        }
        int limit = totalViewCount / 100 + 1;
        int threshold = limit % 100 > 0 ? limit + 1 : limit;
        if (contentReady && contentFrames > threshold) {
            finish();
        }
    }

    /**
     * Counts frames by re-posting frameCallback to the current thread's Choreographer each frame;
     * the chain continues only while frameCallback is this counter, and finish stops it only if
     * the choreographer field is that same instance.
     */
    @SuppressLint("NewApi")
    public class FrameCounter implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            final PageLoadMonitor viewMeasurer = PageLoadMonitor.this;
            if (viewMeasurer.pageSession == null)
                return;
            long currentNanos = System.nanoTime();
            viewMeasurer.frameCount++;
            if(viewMeasurer.firstFrameTime == 0)
                viewMeasurer.firstFrameTime = currentNanos;

            Choreographer.getInstance().postFrameCallback(viewMeasurer.frameCallback);
            viewMeasurer.lastFrameNanos = currentNanos;
        }
    }

    /**
     * Clears needsMeasure first so extra posts for one layout do nothing; the delay from the
     * recorded frame time to now, in milliseconds, updates maxJankTime and totalJank before the
     * screen is evaluated.
     */
    @SuppressLint("NewApi")
    public class FrameMeasureCallback implements Choreographer.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            final PageLoadMonitor snapshot = PageLoadMonitor.this;
            if(!snapshot.needsMeasure)
                return;
            snapshot.needsMeasure = false;
            long jankDuration = (System.nanoTime() - snapshot.lastVsyncNanos) / 1000000;
            if(snapshot.maxJankTime < jankDuration)
                snapshot.maxJankTime = jankDuration;
            snapshot.totalJank += jankDuration;
            if (DeviceInfo.Holder.INSTANCE.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN){
                snapshot.evaluateScreen(false);
            }
        }
    }

    /**
     * 视图重布局观察者
     */
    public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Window version this listener was created for; layouts are ignored once windowObserver
         * reports another version.
         */
        public int expectedVersion;

        public LayoutChangeListener(int windowId) {
            this.expectedVersion = windowId;
        }

        @Override
        public void onGlobalLayout() {
            PageLoadMonitor viewMeasurer = PageLoadMonitor.this;
            AudioWaveform windowObs = viewMeasurer.pageSession.windowObserver;
            if (windowObs != null && expectedVersion != windowObs.version) {
                return;
            }
            if (viewMeasurer.pageStatReported)
                return;
            // Stops once the root is gone or its tree observer is no longer alive.
            if (viewMeasurer.rootView == null || !viewMeasurer.rootView.getViewTreeObserver().isAlive()) {
                return;
            }
            final Configuration newConfig = viewMeasurer.rootView.getContext().getResources().getConfiguration();
            boolean isVerticalLayout = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isVerticalLayout ) {
                viewMeasurer.verticalMask = viewMeasurer.portraitVerticalMask;
                viewMeasurer.horizontalMask = viewMeasurer.landscapeVerticalMask;
            } else {
                viewMeasurer.verticalMask = viewMeasurer.landscapeVerticalMask;
                viewMeasurer.horizontalMask = viewMeasurer.portraitVerticalMask;
            }
            viewMeasurer.needsMeasure = true;
            viewMeasurer.layoutPassCount++;
            // A pending check is dropped because a fresh evaluation follows on the next frame, or
            // below before API 16.
            if (viewMeasurer.pageSession.handler != null) {
                viewMeasurer.pageSession.handler.removeMessages(0x10);
            }

            // walkViewTree accumulates into these, so they are zeroed before every new pass.
            viewMeasurer.maxDepth = 1;
            viewMeasurer.singleChildCount  = 0;
            viewMeasurer.maxNestingDepth  = 0;
            viewMeasurer.clipRect.set(0,0,0,0);
            viewMeasurer.firstRelativeDepth = 0;
            viewMeasurer.weightedViewCount = 0;
            viewMeasurer.totalViewCount = 0;
            viewMeasurer.visibleViewCount = 0;
            viewMeasurer.hasEditText = false;
            if (!viewMeasurer.pageStatReported)
                viewMeasurer.layoutVersion++;
            viewMeasurer.hasFocusedEditText = false;
            if (DeviceInfo.Holder.INSTANCE.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (viewMeasurer.choreographer != null && viewMeasurer.frameTimeField != null) {
                    try {
                        viewMeasurer.lastVsyncNanos = viewMeasurer.frameTimeField.getLong(viewMeasurer.choreographer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (DeviceInfo.Holder.INSTANCE.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN && viewMeasurer.choreographer != null) {
                viewMeasurer.choreographer.postFrameCallback(viewMeasurer.measureCallback);
            }
            // Without Choreographer the evaluation runs synchronously inside the layout callback.
            if (DeviceInfo.Holder.INSTANCE.getSdkVersion() < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                viewMeasurer.evaluateScreen(false);
            }
        }
    }
}
