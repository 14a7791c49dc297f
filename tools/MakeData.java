/*
 * Writes the game's data and placeholder art into src/main/resources/bin from the tables below.
 * Run from the project folder: java tools/MakeData.java
 * Every picture is a blank placeholder: a small PNG in one flat colour.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Each write method creates one file under OUT, writes big-endian values through DataOutputStream
 * and closes it; most lists go out as a short count followed by shorts, and per-level data goes
 * out as sections that each start with an int byte count.
 */
public class MakeData
{
    /**
     * Relative to the working folder, so the tool must run from the project folder; the trailing
     * slash matters because names are appended directly.
     */
    static final String OUT = "src/main/resources/bin/";

    // name, width, height, colour
    static final Object[][] IMAGES = {
        {"fengmian", 176, 220, 0x402018}, {"gamemenu", 120, 90, 0x303050}, {"pause", 100, 60, 0x205020},
        {"gameshop", 120, 90, 0x503030}, {"face", 20, 20, 0xe0c090}, {"money", 12, 12, 0xffd000},
        {"hp", 12, 12, 0xff2020}, {"border", 12, 12, 0x806040}, {"num1", 40, 8, 0xffffff},
        {"pro", 176, 220, 0x182838}, {"event0", 120, 80, 0x6080a0},
        {"sp/star", 8, 8, 0xffff00}, {"sp/gameLogo", 96, 48, 0xc03020}, {"sp/bg", 176, 220, 0x101030},
        {"sp/logo0", 30, 30, 0xe04040}, {"sp/logo1", 30, 30, 0x40e040}, {"sp/logo2", 30, 30, 0x4040e0},
        {"sp/logo3", 30, 30, 0xe0e040}, {"sp/logo4", 30, 30, 0x40e0e0}, {"sp/logo5", 30, 30, 0xe040e0},
        {"sp/logo51", 26, 30, 0xc030c0}, {"sp/logo52", 22, 30, 0xa020a0}, {"sp/moreGame", 140, 100, 0x304060},
        {"tile0", 16, 16, 0x3c8c3c}, {"tile1", 16, 16, 0xb09060}, {"tile2", 16, 16, 0x707070},
        {"tile3", 16, 16, 0x3050c0}, {"tile4", 16, 16, 0xd04080},
        {"sp/player", 32, 24, 0x2040ff}, {"sp/monster", 32, 16, 0xd02020}, {"sp/person", 32, 24, 0xf0e040},
        {"sp/door", 16, 16, 0x603010}, {"sp/portrait", 96, 48, 0xe0a080}, {"sp/expression", 24, 8, 0x00ff80},
        {"sp/monster2", 32, 16, 0x9020c0}
    };

    // sheets: image name and frames {x, y, w, h}
    static final Object[][] SHEETS = {
        {"sp/player", new int[] {0, 0, 16, 24, 16, 0, 16, 24}},
        {"sp/monster", new int[] {0, 0, 16, 16, 16, 0, 16, 16}},
        {"sp/person", new int[] {0, 0, 16, 24, 16, 0, 16, 24}},
        {"sp/door", new int[] {0, 0, 16, 16}},
        {"sp/portrait", new int[] {0, 0, 48, 48, 48, 0, 48, 48}},
        {"sp/expression", new int[] {0, 0, 8, 8, 8, 0, 8, 8, 16, 0, 8, 8}},
        {"sp/monster2", new int[] {0, 0, 16, 16, 16, 0, 16, 16}}
    };
    /**
     * Index into SHEETS of sp/portrait, the fifth sheet; written into the second section of
     * data.bin.
     */
    static final int PORTRAIT_SHEET = 4;
    /**
     * Index into ANIMATIONS of {5, 0, 0, 3, 1, 0, 3, 2, 0, 3}, which plays the three frames of
     * sheet 5, sp/expression, for 3 each.
     */
    static final int EXPRESSION_ANIMATION = 10;

    // animations: sheet, then frames {sheet frame, y offset, frames shown}; a character's
    // three in a row are stand, walk, attack
    static final int[][] ANIMATIONS = {
        {0, 0, 0, 4}, {0, 0, 0, 2, 1, -2, 2}, {0, 1, -4, 2, 1, 0, 2},
        {1, 0, 0, 4}, {1, 0, 0, 3, 1, -1, 3}, {1, 1, -3, 2, 1, 0, 2},
        {2, 0, 0, 4}, {2, 0, 0, 3, 1, -2, 3}, {2, 1, -4, 3, 1, 0, 3},
        {3, 0, 0, 8},
        {5, 0, 0, 3, 1, 0, 3, 2, 0, 3},
        {4, 0, 0, 1},
        {6, 0, 0, 4}, {6, 0, 0, 3, 1, -1, 3}, {6, 1, -3, 2, 1, 0, 2}
    };
    /**
     * Animation indices written for every level after the full list: 0 to 2 are the player's
     * three, 10 the expression animation and 11 the one-frame animation on the portrait sheet.
     */
    static final int[] SHARED = {0, 1, 2, 10, 11};

    // record type -> class id: player, person, door, trigger, monster kept, monster coming back,
    // plain actor
    static final int[] CLASS_IDS = {0, 2, 3, 4, 7, 8, 1};
    // text styles {colour index, font index}
    static final int[][] STYLES = {{0, 0}, {1, 1}, {4, 2}};
    // the player's first stats by index: 0 life, 1 max life, 4 attack, 5 defence, 15 experience
    // for the next level, 19 level
    static final int[][] START_STATS = {{0, 100}, {1, 100}, {4, 10}, {5, 2}, {15, 100}, {19, 1}};

    /**
     * The largest value writeShort stores without wrapping, used as an open bound.
     */
    static final int ANY = 32767;

    // A level record: type, animation, flags, action, args 4-6, facing, x, y, args 14, mode;
    // bounds are the 32 by 32 pixels over the feet unless given.
    static int[] actor(int type, int anim, int flags, int a4, int a5, int a6, int facing, int x, int y, int a14, int mode)
    {
        // Every record is exactly 16 values, as writeLevels copies 16 per actor; slot 3 is always
        // 0 and slots 10 to 13 are left, top, right, bottom. For the actor at (96, 190) the bounds
        // come out 80, 158, 112, 190.
        return new int[] {type, anim, flags, 0, a4, a5, a6, facing, x, y, x - 16, y - 32, x + 16, y, a14, mode};
    }

    /**
     * Keeps flags 0x08 and replaces the default bounds with 0, 0, ANY, ANY, a box covering any map
     * here.
     */
    static int[] player(int x, int y)
    {
        int[] r = actor(0, 0, 0x08, 0, 0, 0, 0, x, y, 0, 0);
        r[10] = 0;
        r[11] = 0;
        r[12] = ANY;
        r[13] = ANY;
        return r;
    }

    /**
     * Uses animation 9, one frame of sp/door held for 8; the target level and position go in args
     * 4 to 6 and the facing in arg 14. door(192, 466, 1, 200, 70, 0) points at level 1, whose
     * player record starts at (200, 70).
     */
    static int[] door(int x, int y, int level, int tx, int ty, int facing)
    {
        return actor(2, 9, 0x08, level, tx, ty, 0, x, y, facing, 0);
    }

    static int[] monster(int type, int flags, int x, int y)
    {
        // Type 4 takes animation 3 on sp/monster and the values 30, 8, 1, 40; any other type takes
        // animation 12 on sp/monster2 and 20, 5, 0, 30. The first three go to args 4 to 6, the
        // last to arg 14.
        int[] stats = type == 4 ? new int[] {30, 8, 1, 40} : new int[] {20, 5, 0, 30};
        return actor(type, type == 4 ? 3 : 12, flags, stats[0], stats[1], stats[2], 0, x, y, stats[3], 0);
    }

    // The person and the statue act in scripts that run while they are out of view: 0x04 keeps
    // them active, as an actor leaving view is dropped with its script part or event move.
    // Level 1's kept monsters 4 and 6 (0x18) are active only in view: one near the door from
    // level 0, one near the door from level 3.
    static final int[][][] LEVEL_ACTORS = {
        {
            player(96, 120),
            actor(1, 6, 0x0c, 0, 0, 0, 0, 96, 190, 0, 1),
            door(192, 466, 1, 200, 70, 0),
            actor(3, -1, 0, -1, 0, 0, 0, 300, 250, 0, 0),
            actor(6, 6, 0x0c, 0, 0, 0, 0, 340, 440, 0, 2)
        },
        {
            player(200, 70),
            door(200, 24, 0, 192, 420, 1),
            door(440, 460, 3, 160, 100, 0),
            monster(4, 0x1c, 150, 200),
            monster(4, 0x18, 300, 150),
            monster(5, 0x48, 250, 330),
            monster(4, 0x18, 400, 370),
            monster(5, 0x48, 120, 400)
        },
        {player(88, 110)},
        {
            player(160, 100),
            door(160, 306, 1, 400, 420, 1),
            monster(5, 0x48, 80, 240),
            monster(4, 0x1c, 250, 200)
        }
    };

    // scripts of a level: length, then for each actor its data id and keyframes
    // {step, x, y, action, facing}; a script runs steps 0 to length - 1, so the length is one
    // more than the last keyframe's step
    static final Object[][][] LEVEL_SCRIPTS = {
        {
            {41, new int[] {3, 4}, new int[][] {
                {0, 300, 250, 0, 0, 40, 330, 400, 0, 0},
                {0, 340, 440, 0, 0, 20, 290, 440, 1, 2, 40, 340, 440, 1, 3}}},
            {37, new int[] {1}, new int[][] {
                {0, 96, 190, 0, 0, 12, 150, 190, 1, 3, 24, 150, 230, 1, 0, 36, 96, 190, 1, 2}}}
        },
        {}, {}, {}
    };

    // maps: columns, rows; plane 0 grass with a path cross and walls round the edge
    static final int[][] MAPS = {{24, 30}, {30, 30}, {11, 14}, {20, 20}};

    /**
     * writeEvents pairs text i with LEVEL_MARKERS[level][i], so each level needs at least as many
     * marker lists as texts; the four text levels match the four level parts of the other files.
     */
    static final String[][] LEVEL_TEXTS = {
        {
            "\u65c5\u4eba\uff0c\u6b22\u8fce\u6765\u5230\u8fd9\u4e2a\u6751\u5b50\u3002\u8fd9\u91cc\u5f88\u5b89\u9759\u3002"
                + "\u4f46\u662f\u5357\u8fb9\u7684\u68ee\u6797\u91cc\u6709\u5f88\u591a\u602a\u7269\uff0c\u5343\u4e07\u8981\u5c0f\u5fc3\u3002"
                + "\u6253\u8d25\u4e94\u5341\u53ea\u602a\u7269\uff0c\u5c31\u80fd\u8fdb\u5165\u6df1\u5904\u3002",
            "\u8c22\u8c22\u4f60\u7684\u63d0\u9192\uff0c\u6211\u4f1a\u5c0f\u5fc3\u7684\u3002",
            "\u8fdc\u5904\u7684\u98ce\u666f\u771f\u7f8e\u3002",
            "\u8ba1\u65f6\u5f00\u59cb\uff01"
        },
        {"\u5230\u4e86\u68ee\u6797\u3002\u524d\u9762\u5c31\u662f\u602a\u7269\u3002"},
        {},
        {}
    };
    // markers {index, kind, arg}: kind 0 line break, 1 expression, 2 style, 3 plain again
    static final int[][][] LEVEL_MARKERS = {
        {{9, 0, 0, 11, 2, 1, 16, 3, 0, 18, 1, 2}, {}, {0, 2, 2}, {}},
        {{}},
        {},
        {}
    };

    /**
     * The choice text and each option go into data.bin's third section, each followed by an empty
     * marker list.
     */
    static final String CHOICE_TEXT = "\u4f60\u60f3\u505a\u4ec0\u4e48\uff1f";
    static final String[] CHOICE_OPTIONS = {
        "\u770b\u770b\u8fdc\u65b9", "\u63a5\u53d7\u6311\u6218", "\u524d\u5f80\u68ee\u6797", "\u6539\u53d8\u5730\u9762",
        "\u79bb\u5f00"
    };

    // level 0's one event, the person's; a String is a label, a String inside a command is a
    // jump to that label
    static final Object[][] EVENT0 = {
        {1, 0, 1, 0, 1, 0},
        {5, 0, 1, "again"},
        {4, 0, 1},
        {9, 1, 2, 12, 1},
        {10, 1, 140, 190, 1},
        {10, 1, 96, 190, 0},
        {"again"},
        {1, 3, 0, 1, 0, 1},
        {2, 0},
        {3, 0, 0, "pan"},
        {3, 0, 1, "timer"},
        {3, 0, 2, "level"},
        {3, 0, 3, "tile"},
        {3, 0, 4, "end"},
        {"pan"},
        {6, 300, 380},
        {1, 1, -1, 0, -1, 2},
        {7, 1, 1},
        {14, "end"},
        {"timer"},
        {11, 30},
        {1, 2, -1, 0, -1, 3},
        {14, "end"},
        {"level"},
        {8, 1, 200, 120, 0},
        {1, 1, -1, 0, -1, 0},
        {14, "end"},
        {"tile"},
        {12, 0, 6, 12, 4},
        {13, 0, 1},
        {"end"},
        {0}
    };
    /**
     * Written to event.bin as a short count and then these raw bytes, before VALUE_COUNT as a
     * short.
     */
    static final byte[] FLAG_TYPES = {0, 0, 2, 0};
    static final int VALUE_COUNT = 4;

    /**
     * writeUTF throws UTFDataFormatException once a string's modified UTF-8 form passes 65535
     * bytes, which bounds how far HELP and ABOUT can grow.
     */
    static final String HELP =
        "\u3010\u6309\u952e\u8bf4\u660e\u3011\n"
        + "\u65b9\u5411\u952e\u6216\u6570\u5b57\u952e2\u30014\u30016\u30018\uff1a\u884c\u8d70\u3002\n"
        + "\u786e\u8ba4\u952e\u6216\u6570\u5b57\u952e5\uff1a\u653b\u51fb\uff0c\u6216\u4e0e\u9762\u524d\u7684\u4eba\u5bf9\u8bdd\u3002\n"
        + "\u5de6\u8f6f\u952e\uff1a\u6253\u5f00\u5c5e\u6027\u753b\u9762\uff1b\u6f14\u51fa\u65f6\u8df3\u8fc7\u6f14\u51fa\u3002\n"
        + "\u53f3\u8f6f\u952e\uff1a\u6253\u5f00\u6682\u505c\u83dc\u5355\uff0c\u6216\u8fd4\u56de\u3002\n"
        + "\u5bf9\u8bdd\u4e2d\u6309\u786e\u8ba4\u952e\u7ffb\u9875\u3002\u9009\u62e9\u65f6\u7528\u4e0a\u4e0b\u952e\u79fb\u52a8\uff0c\u786e\u8ba4\u952e\u9009\u5b9a\u3002\n"
        + "\u3010\u6218\u6597\u3011\n"
        + "\u9760\u8fd1\u602a\u7269\u65f6\u5b83\u4f1a\u8ffd\u8fc7\u6765\u653b\u51fb\u4f60\u3002\u9762\u5411\u602a\u7269\u6309\u786e\u8ba4\u952e\u653b\u51fb\u3002"
        + "\u51fb\u8d25\u602a\u7269\u53ef\u5f97\u7ecf\u9a8c\u548c\u5206\u6570\uff0c\u7ecf\u9a8c\u6ee1\u4e86\u5c31\u4f1a\u5347\u7ea7\u3002\n"
        + "\u751f\u547d\u964d\u5230\u96f6\u6216\u8ba1\u65f6\u7ed3\u675f\uff0c\u6e38\u620f\u5c31\u7ed3\u675f\u4e86\u3002\n"
        + "\u3010\u5c5e\u6027\u3011\n"
        + "\u5728\u5c5e\u6027\u753b\u9762\u7528\u4e0a\u4e0b\u952e\u9009\u62e9\u4e00\u9879\uff0c\u6309\u4f4f\u786e\u8ba4\u952e\u628a\u5206\u6570\u52a0\u5230\u8fd9\u4e00\u9879\u4e0a\u3002"
        + "\u6761\u6ee1\u4e86\uff0c\u751f\u547d\u3001\u653b\u51fb\u6216\u9632\u5fa1\u5c31\u4f1a\u63d0\u9ad8\u3002\n"
        + "\u3010\u5173\u5361\u3011\n"
        + "\u8d70\u5230\u95e8\u4e0a\u5c31\u80fd\u524d\u5f80\u522b\u7684\u5730\u65b9\u3002\u6df1\u5904\u7684\u5173\u5361\u8981\u51fb\u8d25\u4e94\u5341\u53ea\u602a\u7269\u624d\u4f1a\u5f00\u653e\u3002\n"
        + "\u6bcf\u6b21\u8fdb\u5165\u5173\u5361\u90fd\u4f1a\u81ea\u52a8\u5b58\u6863\uff0c\u4e3b\u83dc\u5355\u9009\u201c\u7ee7\u7eed\u6e38\u620f\u201d\u5c31\u80fd\u63a5\u7740\u73a9\u3002";
    static final String ABOUT =
        "\u3010\u5173\u4e8e\u3011\n"
        + "\u8fd9\u662f\u4e00\u4e2a\u5728\u624b\u673a\u4e0a\u73a9\u7684\u52a8\u4f5c\u89d2\u8272\u626e\u6f14\u6e38\u620f\u3002\n"
        + "\u4f60\u5c06\u5728\u6751\u5b50\u548c\u68ee\u6797\u4e4b\u95f4\u5192\u9669\uff0c\u51fb\u8d25\u602a\u7269\uff0c\u63d0\u9ad8\u81ea\u5df1\u7684\u80fd\u529b\uff0c"
        + "\u5e76\u4e0e\u6751\u91cc\u7684\u4eba\u4ea4\u8c08\u3002\n"
        + "\u753b\u9762\uff1a176\u00d7220\u3002\n"
        + "\u64cd\u4f5c\u8bf7\u770b\u201c\u6e38\u620f\u5e2e\u52a9\u201d\u3002\n"
        + "\u5982\u6709\u95ee\u9898\uff0c\u8bf7\u5728\u6e38\u620f\u9891\u9053\u7559\u8a00\u3002\u611f\u8c22\u4f60\u7684\u652f\u6301\uff01\n"
        + "\u7248\u672c\uff1a1.0\n"
        + "\u7f8e\u672f\u7d20\u6750\u6682\u7528\u5355\u8272\u5360\u4f4d\u56fe\u3002";

    public static void main(String[] args) throws IOException
    {
        // mkdirs on OUT + sp also creates OUT, so every PNG and binary below has a folder; it
        // returns false without failing when the folders exist.
        new File(OUT + "sp").mkdirs();
        for (Object[] image : IMAGES)
            png((String) image[0], (Integer) image[1], (Integer) image[2], (Integer) image[3]);
        writeAnimations();
        writeData();
        writeLevels();
        writeMaps();
        writeEvents();
        // help_about.bin holds two entries, each an int count of 1 and one string.
        DataOutputStream out = file("help_about.bin");
        out.writeInt(1);
        out.writeUTF(HELP);
        out.writeInt(1);
        out.writeUTF(ABOUT);
        out.close();
    }

    static void png(String name, int w, int h, int colour) throws IOException
    {
        // TYPE_INT_RGB drops any alpha byte of the colour, and every pixel gets the same value:
        // sp/player becomes a 32 by 24 block of 0x2040ff at OUT/sp/player.png.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                image.setRGB(x, y, colour);
        ImageIO.write(image, "png", new File(OUT + name + ".png"));
    }

    static DataOutputStream file(String name) throws IOException
    {
        // FileOutputStream replaces any file of the same name.
        return new DataOutputStream(new FileOutputStream(OUT + name));
    }

    static void shorts(DataOutputStream out, int[] values) throws IOException
    {
        // A count-prefixed list: {0, 100} becomes the bytes 00 02 00 00 00 64. writeShort keeps
        // only the low 16 bits, so values past the short range wrap, and -1 becomes ff ff.
        out.writeShort(values.length);
        for (int v : values)
            out.writeShort(v);
    }

    static void part(DataOutputStream out, ByteArrayOutputStream bytes) throws IOException
    {
        // The int byte count before each section gives its size without parsing it. The caller
        // still owns bytes and must reset or replace it before the next section.
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    static void writeAnimations() throws IOException
    {
        // animation.bin holds the sheets, then the animations, then for each level the list of all
        // animation indices and SHARED.
        DataOutputStream out = file("animation.bin");
        out.writeShort(SHEETS.length);
        for (Object[] sheet : SHEETS)
        {
            out.writeUTF((String) sheet[0]);
            shorts(out, (int[]) sheet[1]);
        }
        out.writeShort(ANIMATIONS.length);
        for (int[] animation : ANIMATIONS)
        {
            out.writeShort(animation[0]);
            // The leading sheet index goes out on its own, so the list holds only frame triples:
            // {1, 0, 0, 3, 1, -1, 3} writes 1, then 6 and 0, 0, 3, 1, -1, 3.
            int[] frames = new int[animation.length - 1];
            System.arraycopy(animation, 1, frames, 0, frames.length);
            shorts(out, frames);
        }
        // all runs 0 to 14, so every level lists every animation.
        int[] all = new int[ANIMATIONS.length];
        for (int i = 0; i < all.length; i++)
            all[i] = i;
        out.writeShort(MAPS.length);
        // The level count comes from MAPS, not LEVEL_ACTORS; both have four entries.
        for (int level = 0; level < MAPS.length; level++)
        {
            shorts(out, all);
            shorts(out, SHARED);
        }
        out.close();
    }

    static void writeData() throws IOException
    {
        // data.bin has three sections; part writes straight into bytes with no buffer, so after
        // part(out, bytes) a reset leaves the stream empty for the next section.
        DataOutputStream out = file("data.bin");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream part = new DataOutputStream(bytes);
        part.writeShort(SHEETS.length);
        part.writeShort(ANIMATIONS.length);
        part(out, bytes);
        bytes.reset();
        // Second section: class ids by record type, the portrait sheet, the expression animation
        // and the text styles, each style a two-value list.
        shorts(part, CLASS_IDS);
        part.writeShort(PORTRAIT_SHEET);
        part.writeShort(EXPRESSION_ANIMATION);
        part.writeShort(STYLES.length);
        for (int[] style : STYLES)
            shorts(part, style);
        part(out, bytes);
        bytes.reset();
        // Third section: one choice with its options, then the player's starting stats.
        part.writeShort(1);
        part.writeUTF(CHOICE_TEXT);
        shorts(part, new int[0]);
        part.writeShort(CHOICE_OPTIONS.length);
        for (String option : CHOICE_OPTIONS)
        {
            part.writeUTF(option);
            shorts(part, new int[0]);
        }
        // 40 slots, all zero but those START_STATS names, so slot 4 gets 10 and slot 19 gets 1; a
        // stat index of 40 or more would throw ArrayIndexOutOfBoundsException.
        int[] stats = new int[40];
        for (int[] stat : START_STATS)
            stats[stat[0]] = stat[1];
        shorts(part, stats);
        part(out, bytes);
        out.close();
    }

    static void writeLevels() throws IOException
    {
        DataOutputStream out = file("level.bin");
        for (int level = 0; level < LEVEL_ACTORS.length; level++)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream part = new DataOutputStream(bytes);
            // Records are flattened 16 values each, so level 0's five actors give one list of 80
            // shorts.
            int[] records = new int[LEVEL_ACTORS[level].length * 16];
            for (int i = 0; i < LEVEL_ACTORS[level].length; i++)
                System.arraycopy(LEVEL_ACTORS[level][i], 0, records, i * 16, 16);
            shorts(part, records);
            // LEVEL_SCRIPTS needs an entry, even an empty one, for every level in LEVEL_ACTORS, or
            // this line throws.
            part.writeShort(LEVEL_SCRIPTS[level].length);
            for (Object[] script : LEVEL_SCRIPTS[level])
            {
                // Ids and keyframe lists are parallel: level 0's first script writes 41, the count
                // 2, then id 3 with its 10 keyframe values and id 4 with its 15.
                int[] ids = (int[]) script[1];
                part.writeShort((Integer) script[0]);
                part.writeShort(ids.length);
                for (int i = 0; i < ids.length; i++)
                {
                    part.writeShort(ids[i]);
                    shorts(part, ((int[][]) script[2])[i]);
                }
            }
            part(out, bytes);
        }
        out.close();
    }

    static void writeMaps() throws IOException
    {
        DataOutputStream out = file("map.bin");
        // After the header value 5 come the map count and, for each map, columns, rows and the
        // plane count 2.
        out.writeShort(5);
        out.writeShort(MAPS.length);
        for (int[] map : MAPS)
        {
            // Map 0's 24 by 30 cells of the 16-pixel tile images make the 384 by 480 pixels that
            // WorldTest expects.
            int columns = map[0], rows = map[1];
            out.writeShort(columns);
            out.writeShort(rows);
            out.writeShort(2);
            for (int row = 0; row < rows; row++)
                for (int column = 0; column < columns; column++)
                {
                    // Plane 0 goes out row by row, one byte per cell: 2 on the border, checked
                    // first so it wins over a path, 1 on the middle row, the middle column and
                    // cells whose row plus column is a multiple of 9, else 0. In map 0, row 15,
                    // column 12 and cell (1, 8) are path.
                    boolean edge = row == 0 || column == 0 || row == rows - 1 || column == columns - 1;
                    boolean path = row == rows / 2 || column == columns / 2 || (row + column) % 9 == 0;
                    out.writeByte(edge ? 2 : path ? 1 : 0);
                }
            for (int row = 0; row < rows; row++)
                for (int column = 0; column < columns; column++)
                    out.writeByte(row % 7 == 3 && column % 5 == 2 ? 3 : -1);
        }
        out.close();
    }

    static int[] assemble(Object[][] commands)
    {
        // Two passes let a jump name a label defined later. The first maps each label to the
        // offset, in ints, of the command after it; labels take no space.
        Map<String, Integer> labels = new HashMap<>();
        int at = 0;
        // In EVENT0 the six commands before again are 6, 4, 3, 5, 5 and 5 ints long, so again is
        // 28 and the jump in {5, 0, 1, "again"} assembles to 28.
        for (Object[] command : commands)
            if (command[0] instanceof String)
                labels.put((String) command[0], at);
            else
                at += command.length;
        List<Integer> code = new ArrayList<>();
        // The second pass copies numbers and swaps each label name for its offset. An undefined
        // name adds null and makes the final conversion throw NullPointerException; a label
        // defined twice keeps its last offset.
        for (Object[] command : commands)
            if (!(command[0] instanceof String))
                for (Object value : command)
                    code.add(value instanceof String ? labels.get(value) : (Integer) value);
        return code.stream().mapToInt(Integer::intValue).toArray();
    }

    static void writeEvents() throws IOException
    {
        // event.bin holds the flag types and value count once, then one section per level of
        // LEVEL_TEXTS.
        DataOutputStream out = file("event.bin");
        out.writeShort(FLAG_TYPES.length);
        out.write(FLAG_TYPES);
        out.writeShort(VALUE_COUNT);
        for (int level = 0; level < LEVEL_TEXTS.length; level++)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream part = new DataOutputStream(bytes);
            int[] code = level == 0 ? assemble(EVENT0) : new int[0];
            // Level 0 writes the one-value list {0} before its code; every other level writes an
            // empty list and empty code.
            shorts(part, level == 0 ? new int[] {0} : new int[0]);
            shorts(part, code);
            part.writeShort(LEVEL_TEXTS[level].length);
            for (int i = 0; i < LEVEL_TEXTS[level].length; i++)
            {
                part.writeUTF(LEVEL_TEXTS[level][i]);
                shorts(part, LEVEL_MARKERS[level][i]);
            }
            part(out, bytes);
        }
        out.close();
    }
}
