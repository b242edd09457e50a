package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sprite tables read from a stream: tile patches, per-animation frame data
 * and frame sequences, plus the image the sprite is drawn from.
 */
public final class SpriteData {

    int type;
    int index;

    /** Tile patches, four shorts per entry. */
    short[] tiles;

    /** Per-animation frame data, 8 shorts per animation. */
    short[] frameData;

    /** Per-animation entries, four shorts each. */
    short[][] animFrames;

    /** Per-sequence frame lists, two shorts per sub-frame; the first is the frame index. */
    short[][] frameSeq;

    /** Number of sub-frames per animation sequence. */
    short[] frameCounts;

    /** Four shorts per animation sequence: starting velX, velY, accelX and accelY. */
    short[] actionMotion;

    private int loadCount;
    private int loadStep;
    private int loadOffset;
    private boolean loaded;

    public SpriteData() {
        // The constructor builds this table but never stores it, so load() sets every field that
        // is used.
        int[][] emptyTileList = new int[4][];
        emptyTileList[0] = new int[] { 0, 0, 85, 21 };
        emptyTileList[1] = new int[] { 0, 0, 85, 21 };
        emptyTileList[2] = new int[] { 0, 0, 85, 8 };
        emptyTileList[3] = new int[] { 0, 0, 85, 8 };

        loadCount = 0;
        loadStep = 0;
        loadOffset = 0;
        type = -1;
        index = -1;
        loaded = false;
    }

    /**
     * Reads the sprite tables from the stream.
     * @param stream the sprite data input stream
     * @param spriteId the sprite ID resolved by the caller
     * @throws IOException if reading fails
     */
    public final void load(DataInputStream stream, int spriteId) throws IOException {

        type = stream.readShort();
        // The type read from the stream is thrown away; the caller's spriteId replaces it.
        type = spriteId;

        // The count is stored as a number of entries, and each entry is four shorts, hence << 2. A
        // negative count makes the array allocation throw.
        tiles = new short[stream.readShort() << 2];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = stream.readShort();
        }

        short animCount = stream.readShort();
        frameData = new short[animCount << 3];
        animFrames = new short[animCount][];
        for (int i = 0; i < animCount; i++) {
            short spriteCount = stream.readShort();

            animFrames[i] = new short[spriteCount << 2];
            for (int j = 0; j < animFrames[i].length; j++) {
                animFrames[i][j] = stream.readShort();
            }

            // The stream stores each animation's frame data right after its frame entries, so
            // these two reads must stay in this order.
            for (int j = 0; j < 8; j++) {
                frameData[(i << 3) + j] = stream.readShort();
            }
        }

        short animSequences = stream.readShort();
        frameCounts = new short[animSequences];
        frameSeq = new short[animSequences][];
        actionMotion = new short[animSequences << 2];
        for (int i = 0; i < animSequences; i++) {
            short subFrameCount = stream.readShort();

            frameCounts[i] = subFrameCount;
            frameSeq[i] = new short[subFrameCount << 1];
            for (int j = 0; j < frameSeq[i].length; j++) {
                frameSeq[i][j] = stream.readShort();
            }

            for (int j = 0; j < 4; j++) {
                actionMotion[(i << 2) + j] = stream.readShort();
            }
        }
    }

    /** Takes the frame image again: level loads drop the images of the sprites they keep. */
    final void update() {
        loaded = loadImage();
    }

    /** Back to the state of a new instance; the image stays, so actors stay visible. */
    final void reset() {
        loadCount = 0;
        loadStep = 0;
        loadOffset = 0;
        loaded = false;
    }

    final boolean loadImage() {
        // Types 36 to 41, 31 to 33, the group around 0, the group 1 to 10 and types 20/22 each
        // share a single frame image. Every other type uses its own index into GameMenu.frames.
        if (type >= 36 && type <= 41) {
            image = main.GameMenu.frames[36];
        } else if (type >= 31 && type <= 33) {
            image = main.GameMenu.frames[31];
        } else if (type != 0 && type != 5 && type != 44 && type != 48 && type != 49 && type != 113 && type != 11) {
            if (type != 1 && type != 6 && type != 7 && type != 8 && type != 9 && type != 10) {
                if (type == 20 || type == 22) {
                    image = main.GameMenu.frames[22];
                    return true;
                }

                image = main.GameMenu.frames[type];
            } else {
                image = main.GameMenu.frames[1];
            }
        } else {
            image = main.GameMenu.frames[0];
        }

        return true;
    }

    /**
     * Returns -1 when either index is out of range. This works only after load() has filled
     * frameCounts.
     */
    public final int getFrameIndex(int animIndex, int subFrame) {
        if (animIndex >= 0 && animIndex < frameCounts.length) {
            if (subFrame >= 0 && subFrame < frameCounts[animIndex]) {
                // Sub-frames are stored as pairs, so the frame index sits at position subFrame *
                // 2.
                return frameSeq[animIndex][subFrame << 1];
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    Image image;
}
