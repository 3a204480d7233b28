/*
 * Static lookups that turn integer item ids into resources: icon and color resource ids, filter
 * and font file paths, default intensities and new blend filter instances. getIconResId and
 * isPresetFilter read the category lists in BottomItemCatalog on every call, so ids added to those
 * lists are picked up with no other change. getDefaultIntensity builds on getFilterPath and
 * isPresetFilter, and getFilterTexture returns whatever getFilterPath gives; the other functions
 * stand alone. Unknown ids fall back to an empty path or to a fixed default icon, color or filter.
 */
package app.filter.resource;

import com.faceunity.arvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.common.util.text.BuilderStringDecoder;
import kotlin.collections.CollectionsKt;
import app.filter.adjust.AudioTimeLineView;
import app.filter.adjust.BlendFilter;
import app.filter.adjust.MaskEditor;
import app.filter.adjust.PlainShaderProgram;
import app.filter.adjust.Texture2D;
import app.filter.adjust.Texture2dFilter;
import app.filter.adjust.Texture2dTarget;
import app.filter.adjust.Texture2dTypeA;
import app.filter.adjust.Texture2dTypeB;
import app.filter.adjust.TextureTarget;
import app.core.engine.project.FileUtils;
import app.edit.track.action.BottomItemNode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields; each method works only from its argument and, for some, the catalog lists.
 */
public final class FilterResourcesKt {
    /**
     * Checks the transition, glitch, motion and light lists in that order and returns the icon of
     * the first list that contains the id, so an id in two lists gets the earlier list's icon. z
     * picks one of the two drawables for each category, and an id found in no list gets og or of.
     * For example, an id found only in motionEffects returns oe when z is true and od otherwise.
     */
    public static final int getIconResId(int i, boolean z) {
        List<BottomItemNode> transitions = BottomItemCatalog.transitionEffects;
        // Collects the item ids anew on each call; collectionSizeOrDefault sizes the list to the
        // source list's size, or to 10 if the source were not a Collection.
        ArrayList<Integer> transitionIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(transitions, 10));
        Iterator<BottomItemNode> transitionIterator = transitions.iterator();
        while (transitionIterator.hasNext()) {
            BottomItemNode item = transitionIterator.next();
            transitionIds.add(item.itemId);
        }
        int transitionIcon = z ? R.drawable.oc : R.drawable.ob;
        // The int id is boxed to an Integer and compared with equals, so matching is by value.
        if (transitionIds.contains(i)) {
            return transitionIcon;
        }
        List<BottomItemNode> glitch = BottomItemCatalog.glitchEffects;
        ArrayList<Integer> glitchIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(glitch, 10));
        Iterator<BottomItemNode> glitchIterator = glitch.iterator();
        while (glitchIterator.hasNext()) {
            BottomItemNode item = glitchIterator.next();
            glitchIds.add(item.itemId);
        }
        int glitchIcon = z ? R.drawable.ok : R.drawable.oj;
        if (glitchIds.contains(i)) {
            return glitchIcon;
        }
        List<BottomItemNode> motion = BottomItemCatalog.motionEffects;
        ArrayList<Integer> motionIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(motion, 10));
        Iterator<BottomItemNode> motionIterator = motion.iterator();
        while (motionIterator.hasNext()) {
            BottomItemNode item = motionIterator.next();
            motionIds.add(item.itemId);
        }
        int motionIcon = z ? R.drawable.oe : R.drawable.od;
        if (motionIds.contains(i)) {
            return motionIcon;
        }
        List<BottomItemNode> light = BottomItemCatalog.lightEffects;
        ArrayList<Integer> lightIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(light, 10));
        Iterator<BottomItemNode> lightIterator = light.iterator();
        while (lightIterator.hasNext()) {
            BottomItemNode item = lightIterator.next();
            lightIds.add(item.itemId);
        }
        int lightIcon = z ? R.drawable.oi : R.drawable.oh;
        if (lightIds.contains(i)) {
            return lightIcon;
        }
        // Fallback for ids found in none of the four lists, including ids the catalog does not
        // know.
        return z ? R.drawable.og : R.drawable.of;
    }

    /**
     * Scans the blend mode list in order for an item with this id. An empty list returns false
     * without iterating, and the first match returns true.
     */
    public static final boolean isPresetFilter(int i) {
        List<BottomItemNode> blendModes = BottomItemCatalog.blendModes;
        if ((blendModes instanceof Collection) && blendModes.isEmpty()) {
            return false;
        }
        Iterator<BottomItemNode> it = blendModes.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            BottomItemNode element = it.next();
            if (element.itemId == i) {
                return true;
            }
        }
    }

    /**
     * Checks run in order: an id with a non-empty filter path gets 100, then a preset id gets 100,
     * then 2502 and 2503 get 0.5, 10001 gets 100 and anything else gets 0. For example, 400 gets
     * 100 because its path filter/default is non-empty, while 2502 has an empty path and gets 0.5
     * only if it is not a preset.
     */
    public static final float getDefaultIntensity(int i) {
        String filterPath = getFilterPath(i);
        if (filterPath.length() > 0) {
            return 100.0f;
        }
        if (isPresetFilter(i)) {
            return 100.0f;
        }
        if (i == 2502 || i == 2503) {
            return 0.5f;
        }
        return i == 10001 ? 100.0f : 0.0f;
    }

    /**
     * Each call builds a fresh object. Ids 801 to 809 each pick a class, and any other id gets the
     * same class as 801.
     */
    @NotNull
    public static final BlendFilter createEditTool(int i) {
        switch (i) {
            case 801:
                return new PlainShaderProgram();
            case 802:
                return new Texture2D();
            case 803:
                return new Texture2dTypeB();
            case 804:
                return new Texture2dTypeA();
            case 805:
                return new Texture2dFilter();
            case 806:
                return new Texture2dTarget();
            case 807:
                return new TextureTarget();
            case 808:
                return new MaskEditor();
            case 809:
                return new AudioTimeLineView();
            default:
                return new PlainShaderProgram();
        }
    }

    /**
     * Ids 400 to 439 map to paths under filter/. 400 gives filter/default with no extension, while
     * 402 and any id outside that range give an empty string, which getDefaultIntensity treats as
     * having no filter path.
     */
    @NotNull
    public static final String getFilterPath(int index) {
        switch (index) {
            case 400:
                return "filter/default";
            case 401:
                return "filter/lengsediao1.png";
            case 403:
                return "filter/ziran5.png";
            case 404:
                return "filter/lengsediao10.png";
            case 405:
                return "filter/xiaoqingxin6.png";
            case 406:
                return "filter/xiaoqingxin5.png";
            case 407:
                return "filter/xiaoqingxin1.png";
            case 408:
                return "filter/zhiganhui1.png";
            case 409:
                return "filter/zhiganhui3.png";
            case 410:
                return "filter/zhiganhui4.png";
            case 411:
                return "filter/zhiganhui7.png";
            case 412:
                return "filter/bailiang3.png";
            case 413:
                return "filter/bailiang6.png";
            case 414:
                return "filter/nuansediao1.png";
            case 415:
                return "filter/nuansediao2.png";
            case 416:
                return "filter/bailiang5.png";
            case 417:
                return "filter/ziran7.png";
            case 418:
                return "filter/bailiang2.png";
            case 419:
                return "filter/lengsediao3.png";
            case 420:
                return "filter/fennen7.png";
            case 421:
                return "filter/zhiganhui6.png";
            case 422:
                return "filter/xiaoqingxin2.png";
            case 423:
                return "filter/bailiang7.png";
            case 424:
                return "filter/lengsediao2.png";
            case 425:
                return "filter/lengsediao6.png";
            case 426:
                return "filter/ziran1.png";
            case 427:
                return "filter/fennen2.png";
            case 428:
                return "filter/xiaoqingxin4.png";
            case 429:
                return "filter/ziran2.png";
            case 430:
                return "filter/ziran4.png";
            case 431:
                return "filter/lvseR.png";
            case 432:
                return "filter/lvseO.png";
            case 433:
                return "filter/lvseY.png";
            case 434:
                return "filter/lvseG.png";
            case 435:
                return "filter/lvseB.png";
            case 436:
                return "filter/heibai1.png";
            case 437:
                return "filter/heibai3.png";
            case 438:
                return "filter/heibai4.png";
            case 439:
                return "filter/heibai5.png";
            default:
                return "";
        }
    }

    /**
     * Two nested switches cover 1001 to 1032 and 1501 to 1506. Any other id, such as 1033 or 1500,
     * falls back to R.color.ap, the same color as 1001, so an unknown id gives the same result as
     * 1001.
     */
    public static final int getColorResId(int i) {
        switch (i) {
            case 1001:
                return R.color.ap;
            case 1002:
                return R.color.b0;
            case 1003:
                return R.color.ba;
            case 1004:
                return R.color.be;
            case 1005:
                return R.color.bf;
            case 1006:
                return R.color.bg;
            case 1007:
                return R.color.bh;
            case 1008:
                return R.color.bi;
            case 1009:
                return R.color.bj;
            case 1010:
                return R.color.aq;
            case 1011:
                return R.color.ar;
            case 1012:
                return R.color.as;
            case 1013:
                return R.color.at;
            case 1014:
                return R.color.au;
            case 1015:
                return R.color.av;
            case 1016:
                return R.color.aw;
            case 1017:
                return R.color.ax;
            case 1018:
                return R.color.ay;
            case 1019:
                return R.color.az;
            case 1020:
                return R.color.b1;
            case 1021:
                return R.color.b2;
            case 1022:
                return R.color.b3;
            case 1023:
                return R.color.b4;
            case 1024:
                return R.color.b5;
            case 1025:
                return R.color.b6;
            case 1026:
                return R.color.b7;
            case 1027:
                return R.color.b8;
            case 1028:
                return R.color.b9;
            case 1029:
                return R.color.b_;
            case 1030:
                return R.color.bb;
            case 1031:
                return R.color.bc;
            case 1032:
                return R.color.bd;
            default:
                switch (i) {
                    case 1501:
                        return R.color.hr;
                    case 1502:
                        return R.color.hs;
                    case 1503:
                        return R.color.ht;
                    case 1504:
                        return R.color.hu;
                    case 1505:
                        return R.color.hv;
                    case 1506:
                        return R.color.hw;
                    default:
                        return R.color.ap;
                }
        }
    }

    /**
     * Gives the same result as getFilterPath for every id, including the empty string for unmapped
     * ones.
     */
    @NotNull
    public static final String getFilterTexture(int index) {
        return getFilterPath(index);
    }

    /**
     * Ids 1902 to 1913 each name a font file; any other id, 1901 included, ends with an empty
     * name.
     */
    @NotNull
    public static final String getFontPath(int index) {
        String font;
        switch (index) {
            case 1902:
                font = "AddictItalic.ttf";
                break;
            case 1903:
                font = "changer.ttf";
                break;
            case 1904:
                font = "Chunkfive.otf";
                break;
            case 1905:
                font = "gaoduanhei.ttf";
                break;
            case 1906:
                font = "kuaile.ttf";
                break;
            case 1907:
                font = "Pacifico.ttf";
                break;
            case 1908:
                font = "wenyi.ttf";
                break;
            case 1909:
                font = "huayuan.ttf";
                break;
            case 1910:
                font = "huangyou.ttf";
                break;
            case 1911:
                font = "laihu.ttf";
                break;
            case 1912:
                font = "xiaowei.ttf";
                break;
            case 1913:
                font = "zhuangjia.ttf";
                break;
            default:
                font = "";
                break;
        }
        // The empty check makes unmapped ids return an empty string instead of a path. Mapped
        // names are combined with FileUtils.thumbDir and File.separator through
        // BuilderStringDecoder.build.
        return Intrinsics.areEqual(font, "") ? "" : BuilderStringDecoder.build(new StringBuilder().append(FileUtils.thumbDir), File.separator, font);
    }
}
