/*
 * Static drawing helpers for a fixed 176x208 screen. They blit clipped windows of larger images,
 * draw DirectGraphics flips and rotations, draw counters from a digit strip, make alpha fills, and
 * draw simple boxes. Two per-frame state machines are built on top of them. updateFade walks the
 * phase and step fields through fade-in, wait, fade-out and a final black frame. updateTransition
 * draws one frame of the effect selected in params, which reloadPreset, pickRandomPreset or
 * setupPresetSeven must fill first, and it shares the progress counter with stepStripes. Most blit
 * helpers end by restoring the full-screen clip.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so the class holds exactly one fade and one transition in progress at a
 * time, shared by all callers.
 */
public final class TransitionEffects {

    // State for updateFade
    private static int phase = 0;       // 0 = fade in from black, 1 = wait, 2 = fade out to black, 3 = done
    /**
     * Counts 0..15 within a fade phase of updateFade; the local named step in updateTransition
     * shadows it and does not touch it.
     */
    private static int step = 0;        // 0..15 alpha step
    /**
     * Written only by loadParams; updateTransition reads it but reports completion through its
     * return value instead of clearing it.
     */
    private static boolean active = false;
    /**
     * True after reloadPreset and setupPresetSeven, false after pickRandomPreset, which selects
     * the reverse variant of each effect.
     */
    private static boolean forward = true; // direction of the current transition

    // Current transition parameters
    private static int[] params = new int[]{
            0,  // type
            0,  // x
            0,  // y
            240, // width default
            320, // height default
            0,  // color
            1,  // step
            20  // segments
    };

    // Transition presets: {type, color, step, segments}
    private static int[][] presets = new int[][]{
            {0, 0, 2, 20},
            {1, 0, 2, 20},
            {2, 0, 2, 20},
            {3, 0, 2, 20},
            {4, 0, 2, 30},
            {5, 0, 2, 30},
            {6, 0, 2, 30},
            {7, 0, 20, 0},
            {8, 0, 10, 4},
            {8, 0, 8, 6}
    };

    /**
     * Row of presets copied into params by the three loaders.
     */
    private static int presetIndex = 0;
    /**
     * Frame counter shared by every transition type and stepStripes; reset to 0 when an effect
     * ends, but loadParams does not reset it.
     */
    private static int progress = 0;

    /**
     * Draws an image such that the given anchor point (px, py) within the image is placed at screen (x, y),
     * clipping to the provided width/height and aligned to the bottom-center anchor.
     */
    public static void drawImageAlignedTop(Graphics g,
                                           Image img,
                                           int screenX,
                                           int screenY,
                                           int anchorX,
                                           int anchorY,
                                           int clipW,
                                           int clipH,
                                           int reserved) {
        // The clip window is clipW wide, centered on screenX, with its bottom edge at screenY.
        g.setClip(screenX - clipW / 2, screenY - clipH, clipW, clipH);
        // With HCENTER|BOTTOM the image's left edge lands at screenX - anchorX - clipW/2 and its
        // top at screenY - anchorY - clipH, so image pixel (anchorX, anchorY) sits at the clip's
        // top-left. Example: screenX 88, clipW 16, anchorX 32 gives clip x 80 and image left 48,
        // so column 32 shows at x 80.
        g.drawImage(img,
                screenX - anchorX + img.getWidth() / 2 - clipW / 2,
                screenY + img.getHeight() - anchorY - clipH,
                Graphics.HCENTER | Graphics.BOTTOM);
        // Restore full screen clip
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Draws an image aligned to bottom-left anchor semantics.
     */
    public static void drawImageBottomLeft(Graphics g,
                                           Image img,
                                           int screenX,
                                           int screenY,
                                           int anchorX,
                                           int anchorY,
                                           int clipW,
                                           int clipH,
                                           int reserved) {
        // Here screenX is the clip's left edge and screenY its bottom edge.
        g.setClip(screenX, screenY - clipH, clipW, clipH);
        // The LEFT anchor puts image column anchorX at screenX, and the BOTTOM offset puts row
        // anchorY at the clip top, screenY - clipH.
        g.drawImage(img,
                screenX - anchorX,
                screenY + img.getHeight() - anchorY - clipH,
                Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Draws an image center-aligned around the provided anchor.
     */
    public static void drawImageCentered(Graphics g,
                                         Image img,
                                         int screenX,
                                         int screenY,
                                         int anchorX,
                                         int anchorY,
                                         int clipW,
                                         int clipH,
                                         int reserved) {
        // The clip is centered on (screenX, screenY) in both axes.
        g.setClip(screenX - clipW / 2, screenY - clipH / 2, clipW, clipH);
        // The center anchor cancels the img.getWidth()/2 and img.getHeight()/2 terms, apart from
        // rounding on odd sizes, so pixel (anchorX, anchorY) again lands at the clip's top-left
        // corner.
        g.drawImage(img,
                screenX - anchorX + img.getWidth() / 2 - clipW / 2,
                screenY + img.getHeight() / 2 - anchorY - clipH / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Draws an image with mirrored (H-flip) transformation; the bottom edge is fixed at y = 118.
     */
    public static void drawImageMirrored(Graphics g,
                                         Image img,
                                         int screenX,
                                         int screenY,
                                         int anchorX,
                                         int anchorY,
                                         int clipW,
                                         int clipH,
                                         int reserved) {
        // The DirectGraphics is obtained from g, so the clip set on g on the next line limits its
        // drawing.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // screenY is not used; the clip's bottom edge is pinned at y 118.
        g.setClip(screenX, 118 - clipH, clipW, clipH);
        // After the horizontal flip, source column c appears at left + imgW - 1 - c, so column
        // anchorX lands at screenX + clipW - 1, the clip's right edge, and the frame shows
        // mirrored inside the window.
        dg.drawImage(img,
                screenX + anchorX - img.getWidth() + clipW,
                118 + img.getHeight() - anchorY - clipH,
                Graphics.BOTTOM | Graphics.LEFT,
                DirectGraphics.FLIP_HORIZONTAL);
        // resetClipWithArgs ignores its rectangle, so this restores the full 176x208 clip.
        resetClipWithArgs(g, 0, 0, 176, 208);
    }

    /**
     * Draws an image at screen position with a simple top-left clip and an added offset (ox, oy).
     */
    public static final void drawImageOffset(Graphics g,
                                             Image img,
                                             int screenX,
                                             int screenY,
                                             int clipW,
                                             int clipH,
                                             int ox,
                                             int oy) {
        // The clip window's top-left is (screenX, screenY).
        g.setClip(screenX, screenY, clipW, clipH);
        // Shifting the image by (ox, oy) places source pixel (ox, oy) at the clip's top-left,
        // selecting a clipW x clipH frame.
        g.drawImage(img, screenX - ox, screenY - oy, Graphics.TOP | Graphics.LEFT);
        resetClipWithArgs(g, 0, 0, 176, 208);
    }

    /**
     * Draws an image at position with a default clip based on the image size.
     */
    public static final void drawImageClipped(Graphics g, Image img, int x, int y) {
        // A null image returns before the clip is touched, so the caller's clip stays as it was.
        if (img == null) return;
        g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        resetClipWithArgs(g, 0, 0, 176, 208);
    }

    /**
     * Draws an image rotated/flipped per the transform code:
     *  0: none
     *  1: horizontal flip
     *  2: vertical flip
     *  3: 180 rotation
     *  4: 270 rotation
     *  5: horizontal flip with 270 rotation
     *  6: vertical flip with 270 rotation
     *  7: 90 rotation
     */
    public static final void drawImageRotated(Graphics g,
                                              Image img,
                                              int x,
                                              int y,
                                              int transform) {
        int transformFlags;
        // Each code maps to one DirectGraphics flag or flag pair; the comment above lists the
        // mapping.
        switch (transform) {
            case 1:
                transformFlags = DirectGraphics.FLIP_HORIZONTAL;
                break;
            case 2:
                transformFlags = DirectGraphics.FLIP_VERTICAL;
                break;
            case 3:
                transformFlags = DirectGraphics.ROTATE_180;
                break;
            case 4:
                transformFlags = DirectGraphics.ROTATE_270;
                break;
            case 5:
                transformFlags = DirectGraphics.FLIP_HORIZONTAL
                        | DirectGraphics.ROTATE_270;
                break;
            case 6:
                transformFlags = DirectGraphics.FLIP_VERTICAL
                        | DirectGraphics.ROTATE_270;
                break;
            case 7:
                transformFlags = DirectGraphics.ROTATE_90;
                break;
            default:
                // Code 0 and any code outside 1..7 draw the image untransformed.
                transformFlags = 0;
                break;
        }
        // No clip is set or restored here, so the caller's current clip applies.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, transformFlags);
    }

    /**
     * Draws a counter of up to 8 digits from a digit strip image, without leading zeros.
     * The start X adjusts by align (1: right-aligned, 2: centered, others: left-aligned).
     */
    public static final void drawLargeDigits(Graphics g,
                                             Image digitImg,
                                             int value,
                                             int clipX,
                                             int clipY,
                                             int clipW,
                                             int clipH,
                                             int align,
                                             int offsetY) {
        // Negative values and values above eight digits display as 0.
        if (value > 99999999 || value < 0) value = 0;
        int baseX = clipX, baseY = clipY;
        // digits[0] holds the units and digits[7] the ten-millions.
        int[] digits = new int[8];
        digits[7] = (value / 10000000) % 10;
        digits[6] = (value / 1000000) % 10;
        digits[5] = (value / 100000) % 10;
        digits[4] = (value / 10000) % 10;
        digits[3] = (value / 1000) % 10;
        digits[2] = (value / 100) % 10;
        digits[1] = (value / 10) % 10;
        digits[0] = value % 10;
        // Leading zeros are dropped but at least one digit remains, so 0 draws a single 0; for 305
        // the count stops at 3.
        int totalDigits = 8;
        while (totalDigits > 1 && digits[totalDigits - 1] <= 0) totalDigits--;
        // For 3 digits of width 10, align 1 starts at clipX - 30 so the number ends at clipX, and
        // align 2 starts at clipX - 15.
        int startX = align == 1 ? (baseX - totalDigits * clipW) : (
                align == 2 ? (baseX - totalDigits * clipW / 2) : baseX);
        for (int i = 0; i < totalDigits; i++) {
            // Each digit gets its own clipW-wide window, so only one glyph of the strip shows
            // through.
            g.setClip(startX + i * clipW, baseY, clipW, clipH);
            // The strip holds glyph d at column d*clipW; shifting by d*clipW brings it into window
            // i, and index totalDigits-1-i walks from the most significant digit. For 305, i=0
            // draws digit 3 with the image at startX - 3*clipW. offsetY moves the strip up so its
            // row offsetY meets baseY.
            g.drawImage(digitImg,
                    startX + (i - digits[totalDigits - 1 - i]) * clipW,
                    baseY - offsetY,
                    Graphics.TOP | Graphics.LEFT);
        }
        resetClipWithArgs(g, 0, 0, 176, 208);
    }

    /**
     * Draws a two-digit counter with fixed 12x19 digits.
     */
    public static final void drawSmallDigits(Graphics g,
                                             Image digitImg,
                                             int value,
                                             int clipX,
                                             int clipY,
                                             int clipW,
                                             int clipH,
                                             int align,
                                             int offsetY) {
        // Only tens and units are kept below, so for example 123 shows as 23.
        if (value > 99999999 || value < 0) value = 0;
        int baseX = clipX, baseY = clipY;
        int[] digits = new int[2];
        digits[1] = (value / 10) % 10;
        digits[0] = value % 10;
        int totalDigits = 2;
        while (totalDigits > 1 && digits[1] < 0) totalDigits--;
        // The width is fixed at 12 pixels; clipW, clipH and offsetY are not used by this method.
        int startX = align == 1 ? (baseX - 12 * totalDigits) : (
                align == 2 ? (baseX - 12 * totalDigits / 2) : baseX);
        for (int i = 0; i < totalDigits; i++) {
            g.setClip(startX + i * 12, baseY, 12, 19);
            // The same strip lookup as drawLargeDigits, with 12-pixel glyphs 19 pixels tall; the
            // strip is lifted 194 pixels so its row 194 lines up with baseY.
            g.drawImage(digitImg,
                    startX + (i - digits[totalDigits - 1 - i]) * 12,
                    baseY - 194,
                    Graphics.TOP | Graphics.LEFT);
        }
        resetClipWithArgs(g, 0, 0, 176, 208);
    }

    /**
     * Fills a rectangle with an RGB color (possibly alpha) using a tiled buffer trick.
     */
    public static final void fillRectAlpha(Graphics g,
                                           int x,
                                           int y,
                                           int w,
                                           int h,
                                           int argb) {
        // Parts outside the 176x208 screen are cut off first: MicroEmulator's drawRGB throws on
        // them where MIDP clips.
        if (x < 0) {
            // A left overhang shortens the width: x -10 with w 30 becomes x 0 with w 20.
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        // Right and bottom overhangs are cut at the screen edge the same way.
        w = Math.min(w, 176 - x);
        h = Math.min(h, 208 - y);
        // A rectangle that ends up empty or fully off-screen draws nothing.
        if (w <= 0 || h <= 0) return;
        // A full alpha byte takes the cheap path; setColor uses only the low 24 RGB bits.
        if ((argb & 0xFF000000) == 0xFF000000) {
            // Fully opaque -> setColor+fillRect
            g.setColor(argb);
            g.fillRect(x, y, w, h);
        } else if ((argb & 0xFF000000) != 0) {
            // After clipping, the buffer is at most 176*208 ints, all set to the same ARGB value.
            int[] buffer = new int[w * h];
            buffer[0] = argb;
            // Each copy duplicates the already filled prefix, doubling it. For length 10 the
            // copies are 1, 2, 4 and then 2 trimmed to fit, so filling takes about log2(w*h)
            // arraycopy calls.
            int i = 1;
            while (i < buffer.length) {
                int copyLen = i;
                if (i + copyLen > buffer.length) {
                    copyLen = buffer.length - i;
                }
                System.arraycopy(buffer, 0, buffer, i, copyLen);
                i += copyLen;
            }
            // The scan length equals w, so rows follow one another in the buffer; processAlpha
            // true blends the color over the existing pixels.
            g.drawRGB(buffer, 0, w, x, y, w, h, true);
        }
    }

    /**
     * Simple fade state machine:
     * phase zero: fade in from black; phase one: wait; phase two: fade out to black;
     * phase three: draws black and returns true.
     */
    public static final boolean updateFade(Graphics g, boolean flag, int phaseOffset, int arg) {
        // phaseOffset is added only for the switch, so a caller can enter a later stage. phase++
        // still advances the stored phase. A sum outside 0..3 matches no case, draws nothing and
        // returns false without changing state.
        switch (phase + phaseOffset) {
            case 0:
                // Fade in from black (alpha falls over 15 steps)
                fillRectAlpha(g, 0, 0, 176, 208, (15 - step) << 28 | (15 - step) << 24);
                // Each fade spans 16 calls (steps 0..15) before the phase advances and step
                // restarts at 0.
                if (step >= 15) {
                    step = 0;
                    phase++;
                } else {
                    step++;
                }
                break;
            case 1:
                // The wait lasts until RandomHelper.countReached(6) reports true; nothing is drawn
                // meanwhile.
                if (RandomHelper.countReached(6)) phase++;
                break;
            case 2:
                // Fade out to black (alpha rises over 15 steps)
                fillRectAlpha(g, 0, 0, 176, 208, step << 28 | step << 24);
                if (step >= 15) {
                    step = 0;
                    phase++;
                } else {
                    step++;
                }
                break;
            case 3:
                // Once case 2 has finished, step is 0 here, so this frame is opaque black.
                fillRectAlpha(g, 0, 0, 176, 208, (15 - step) << 28 | (15 - step) << 24);
                // Resetting phase means the next call starts with the fade-in again; this is the
                // only case that returns true.
                phase = 0;
                return true;
        }
        return false;
    }

    /**
     * Draws a fixed panel outline in the given color; the position arguments are ignored.
     */
    public static final void drawPanel(Graphics g,
                                       int x,
                                       int y,
                                       int w,
                                       int h,
                                       int color) {
        // The clip is reset first so an earlier narrow clip cannot cut the outline. drawRect
        // covers x 16..160 and y 40..170.
        resetClip(g);
        g.setColor(color);
        g.drawRect(16, 40, 144, 130);
    }

    /**
     * Draws a rounded rect fill then border using two colors; only y and h are used for placement.
     */
    public static final void drawRoundBox(Graphics g,
                                          int x,
                                          int y,
                                          int w,
                                          int h,
                                          int arcWidth,
                                          int arcHeight,
                                          int fillColor,
                                          int borderColor) {
        // x, w and the arc arguments are not used; the box is always 60 wide at x 58 with 20x30
        // arcs. The fill goes first so the border is drawn on top. The clip is left as the caller
        // set it.
        g.setColor(fillColor);
        g.fillRoundRect(58, y, 60, h, 20, 30);
        g.setColor(borderColor);
        g.drawRoundRect(58, y, 60, h, 20, 30);
    }

    /**
     * Fills the full screen with a color.
     */
    public static final void fillScreen(Graphics g, int bgColor) {
        // Setting the full clip first makes the fill cover the whole screen whatever clip was
        // active.
        g.setClip(0, 0, 176, 208);
        g.setColor(bgColor);
        g.fillRect(0, 0, 176, 208);
    }

    /**
     * Fills a rectangle with a color at a given clip.
     */
    public static final void fillRect(Graphics g, int color, int x, int y, int w, int h) {
        // The clip is left at this rectangle afterwards; later drawing elsewhere needs resetClip.
        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Resets the clip to the full screen; the rectangle arguments are ignored.
     */
    public static final void resetClipWithArgs(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Resets the clip to the full screen.
     */
    public static final void resetClip(Graphics g) {
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Resets the clip, then draws a filled rect in outerColor with a 1-pixel inset in innerColor.
     * An x of -1 centers the rect horizontally.
     */
    public static final void fillBorderedRect(Graphics g,
                                              int x,
                                              int y,
                                              int w,
                                              int h,
                                              int outerColor,
                                              int innerColor) {
        // For example, w 100 gives x (176 - 100) >> 1 = 38.
        if (x == -1) x = (176 - w) >> 1;
        resetClip(g);
        g.setColor(outerColor);
        g.fillRect(x, y, w, h);
        g.setColor(innerColor);
        // The inner fill is inset one pixel on each side, leaving a 1-pixel outerColor border.
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

    /**
     * Nearest-neighbor scale by using pixel sampling.
     */
    public static Image scaleImage(Image src, int newW, int newH) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] out = new int[newW * newH];
        int[] srcPixels = new int[srcW * srcH];
        src.getRGB(srcPixels, 0, srcW, 0, 0, srcW, srcH);
        for (int y = 0; y < newH; y++) {
            for (int x = 0; x < newW; x++) {
                // x*srcW/newW stays within 0..srcW-1 because x < newW. Scaling width 10 to 4
                // samples source columns 0, 2, 5 and 7; rows work the same way.
                int sx = x * srcW / newW;
                int sy = y * srcH / newH;
                out[x + y * newW] = srcPixels[sx + sy * srcW];
            }
        }
        // processAlpha true keeps the source pixels' transparency in the new image.
        return Image.createRGBImage(out, newW, newH, true);
    }

    /**
     * Loads parameters for the screen transition effect state machine.
     */
    private static void loadParams(boolean forwardDirection, int type, int color, int stepSize, int segments) {
        // Whatever the field's initial defaults, every effect is set to cover the full 176x208
        // screen at (0, 0). progress is not touched, so a new effect continues from its current
        // value.
        active = true;
        forward = forwardDirection;
        params[0] = type;
        params[1] = 0;   // x
        params[2] = 0;   // y
        params[3] = 176; // w
        params[4] = 208; // h
        params[5] = color;
        params[6] = stepSize;
        params[7] = segments;
    }

    /**
     * Reloads the current preset in the forward direction.
     */
    public static void reloadPreset() {
        // The forward direction plays the opening variant of the current preset.
        loadParams(true,
                presets[presetIndex][0],
                presets[presetIndex][1],
                presets[presetIndex][2],
                presets[presetIndex][3]);
    }

    /**
     * Picks a random preset and loads it.
     */
    public static void pickRandomPreset() {
        // The random preset is loaded with forward false, so the reverse variant plays.
        presetIndex = RandomHelper.randomBelow(presets.length);
        loadParams(false,
                presets[presetIndex][0],
                presets[presetIndex][1],
                presets[presetIndex][2],
                presets[presetIndex][3]);
    }

    /**
     * Executes one frame of the transition effect. Returns false when finished.
     */
    public static boolean updateTransition(Graphics g) {
        // Parameters are copied into locals; the local step shadows the fade field of the same
        // name. The returned isActive is the only completion signal, because the active field is
        // not written here.
        boolean isActive = active;
        boolean isForward = forward;
        int type = params[0];
        int x = params[1];
        int y = params[2];
        int w = params[3];
        int h = params[4];
        int color = params[5];
        int step = params[6];
        int segments = params[7];
        int linesH;
        int linesV;
        int offset;

        switch (type) {
            case 0: // Horizontal bands
                if (isActive) {
                    // With the full-screen 208 height and preset 0 (segments 20), this gives 10
                    // bands.
                    linesH = h / segments;
                    // Forward thickness shrinks from segments to 0: with step 2 it is 20 at
                    // progress 0 and 0 at progress 10. Reverse grows from 0 to 20, closing the
                    // bands into solid color.
                    offset = isForward ? (segments - progress * step) : (progress * step);
                    g.setClip(x, y, w, h);
                    for (int i = 0; i < linesH; i++) {
                        fillRectColor(g, x, y + i * segments, w, offset, color);
                    }
                    // The frame where progress*step reaches segments is still drawn before the
                    // effect ends: 11 frames with preset 0.
                    if (progress * step < segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 1: // Vertical bars
                if (isActive) {
                    // With the 176 width and segments 20, this gives 8 bars.
                    linesV = w / segments;
                    offset = isForward ? (segments - progress * step) : (progress * step);
                    g.setClip(x, y, w, h);
                    for (int i = 0; i < linesV; i++) {
                        fillRectColor(g, x + i * segments, y, offset, h, color);
                    }
                    if (progress * step < segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 2: // Horizontal band squeeze
                if (isActive) {
                    linesH = h / segments;
                    g.setClip(x, y, w, h);
                    if (isForward) {
                        // Band i is centered at half + i*segments. Its thickness starts shrinking
                        // i frames after band 0, giving a wave that runs downward.
                        int half = segments / 2;
                        for (int i = 0; i < linesH; i++) {
                            int seg = segments - (progress - i) * step;
                            fillRectColor(g, 0, half + i * segments - seg / 2, w, seg, color);
                        }
                    } else {
                        // In reverse, centers are counted upward from the bottom edge and band i
                        // grows i frames late, so the wave rises from the bottom.
                        int half = h - segments / 2;
                        for (int i = 0; i < linesH; i++) {
                            int seg = (progress - i) * step;
                            fillRectColor(g, 0, half - i * segments - seg / 2, w, seg, color);
                        }
                    }
                    // The effect ends when the last band has finished too: (progress - 10)*2 >= 20
                    // at progress 20 with preset 2.
                    if ((progress - linesH) * step < segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 3: // Vertical column squeeze
                if (isActive) {
                    linesV = w / segments;
                    g.setClip(x, y, w, h);
                    if (isForward) {
                        // Same staggered scheme as the bands, along x: column i is centered at x +
                        // half + i*segments.
                        int half = segments / 2;
                        for (int i = 0; i < linesV; i++) {
                            int seg = segments - (progress - i) * step;
                            fillRectColor(g, x + half + i * segments - seg / 2, y, seg, h, color);
                        }
                    } else {
                        // In reverse, centers are counted leftward from the right edge.
                        int half = w - segments / 2;
                        for (int i = 0; i < linesV; i++) {
                            int seg = (progress - i) * step;
                            fillRectColor(g, x + half - i * segments - seg / 2, y, seg, h, color);
                        }
                    }
                    // With 8 columns, segments 20 and step 2, the effect ends at progress 18.
                    if ((progress - linesV) * step < segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 4: // Grid lines in both directions
                if (isActive) {
                    linesV = w / segments;
                    linesH = h / segments;
                    // The gaps center the grid on screen. With preset 4 (segments 30): linesV 5
                    // and linesH 6, leftGap -(150 - 176)/2 = 13 and topGap -(180 - 208)/2 = 14.
                    int leftGap = -(linesV * segments - w) / 2;
                    int topGap = -(linesH * segments - h) / 2;
                    if (isForward) {
                        offset = segments - progress * step;
                        // Keep the line width even
                        if (offset % 2 == 1) {
                            offset++;
                        }
                    } else {
                        // Division happens before the shift, so the width rounds down to an even
                        // number: progress 3 with step 2 gives 6.
                        offset = (progress * step) / 2 << 1;
                    }
                    // An even width makes offset/2 split each line exactly around its grid
                    // position.
                    g.setClip(x, y, w, h);
                    int i;
                    // linesV + 1 lines are drawn so both outer edges of the grid get one; with
                    // preset 4 they sit at x 13, 43 and so on up to 163.
                    for (i = 0; i < linesV + 1; i++) {
                        fillRectColor(g, x + leftGap + i * segments - offset / 2, y, offset, h, color);
                    }
                    for (i = 0; i < linesH + 1; i++) {
                        fillRectColor(g, x, y + topGap + i * segments - offset / 2, w, offset, color);
                    }
                    // Only the column count decides the end: progress 20 with preset 4.
                    if ((progress - linesV) * step < segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 5: // Square grid, wave moving horizontally
                isActive = stepStripes(g, x, y, w, h, 0, segments, step, color, isForward, isActive);
                break;
            case 6: // Square grid, wave moving vertically
                isActive = stepStripes(g, x, y, w, h, 1, segments, step, color, isForward, isActive);
                break;
            case 7: // Alpha fade of the whole area
                if (isActive) {
                    // 255/step is integer division: preset 7 (step 20) gives 12. Forward alpha
                    // runs 240, 228 and so on down to 0 at progress 20. Reverse runs from 15 up to
                    // 255.
                    int alpha = isForward
                            ? ((step - progress) * (255 / step))
                            : (255 - (step - progress) * (255 / step));
                    if (alpha < 0) alpha = 0;
                    if (alpha > 255) alpha = 255;
                    g.setClip(x, y, w, h);
                    // color is expected to have an empty top byte, since alpha is ORed into it.
                    fillRectAlpha(g, x, y, w, h, color | (alpha << 24));
                    // The frame that reaches 0 or 255 ends the effect. At 0 fillRectAlpha draws
                    // nothing; at 255 it fills opaquely.
                    if (alpha < 255 && alpha > 0) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
            case 8: // Radial wedge wipe
                if (isActive) {
                    g.setClip(x, y, w, h);
                    g.setColor(color);
                    // 88 + 104 = 192, more than half the screen diagonal, so each wedge reaches
                    // every corner of the clip.
                    int radius = w / 2 + h / 2;
                    int sweep = progress * step;
                    int arcStart;
                    for (int i = 0; i < segments; i++) {
                        if (isForward) {
                            // Forward wedges start at 90 + i*(360/segments) degrees and span the
                            // wedge size minus sweep, shrinking each frame. With preset 8 that is
                            // four 90-degree wedges losing 10 degrees per frame.
                            arcStart = 360 / segments;
                            g.fillArc(x + (w / 2 - radius),
                                    y + (h / 2 - radius),
                                    radius << 1,
                                    radius << 1,
                                    90 + i * arcStart,
                                    arcStart - sweep);
                        } else {
                            // In reverse, each wedge ends at its base angle and spans sweep
                            // degrees, so it grows from the base as sweep increases.
                            arcStart = 90 + i * (360 / segments) - sweep;
                            g.fillArc(x + (w / 2 - radius),
                                    y + (h / 2 - radius),
                                    radius << 1,
                                    radius << 1,
                                    arcStart,
                                    sweep);
                        }
                    }
                    // The remainder 360 % segments is added for counts that do not divide 360.
                    // Preset 8 ends at progress 9 (90 >= 90) and preset 9 at progress 8 (64 >=
                    // 60).
                    if (progress * step < 360 / segments + 360 % segments) {
                        progress++;
                    } else {
                        isActive = false;
                        progress = 0;
                    }
                }
                break;
        }
        return isActive;
    }

    /**
     * Selects preset 7 (alpha fade) and loads it; the argument is ignored.
     */
    public static void setupPresetSeven(int index) {
        // The index argument is not used. With forward true, preset 7 fades from nearly opaque
        // black down to transparent.
        presetIndex = 7;
        loadParams(true,
                presets[presetIndex][0],
                presets[presetIndex][1],
                presets[presetIndex][2],
                presets[presetIndex][3]);
    }

    // Helpers -----------------------------------------------------------------

    /**
     * Shared body of the square-grid effects; mode 1 swaps the axes.
     * Returns updated active flag.
     */
    private static boolean stepStripes(Graphics g,
                                       int x,
                                       int y,
                                       int w,
                                       int h,
                                       int mode,
                                       int segments,
                                       int step,
                                       int color,
                                       boolean isForward,
                                       boolean isActive) {
        // When inactive, the method draws nothing and leaves progress alone.
        if (!isActive) return isActive;
        // The +1 covers the partial cell at the far edge. With preset 5 (segments 30) this gives 6
        // columns and 7 rows.
        int cols = w / segments + 1;
        int rows = h / segments + 1;
        // Mode 0 keeps the counts; mode 1 swaps them so the outer loop index i runs along y,
        // making the wave move vertically.
        if (mode == 0) {
            cols = w / segments + 1;
            rows = h / segments + 1;
        } else if (mode == 1) { // transposed
            cols = w / segments + 1;
            rows = h / segments + 1;
            int tmp = cols;
            cols = rows;
            rows = tmp;
        }
        g.setClip(x, y, w, h);
        if (isForward) {
            int half = segments / 2;
            for (int i = 0; i < cols; i++) {
                for (int j = 0; j < rows; j++) {
                    // size depends only on i, so a whole column (mode 0) or row (mode 1) shrinks
                    // together, i frames after the first. Example: preset 5 at progress 5 gives 30
                    // - 10 = 20 for i=0.
                    int size = segments - (progress - i) * step;
                    if (mode == 0) {
                        fillRectColor(g, x + half + i * segments - size / 2, y + half + j * segments - size / 2, size, size, color);
                    } else if (mode == 1) {
                        fillRectColor(g, x + half + j * segments - size / 2, y + half + i * segments - size / 2, size, size, color);
                    }
                }
            }
        } else {
            // In reverse, cell centers are counted back from the bottom-right: x 161 and y 193
            // with segments 30.
            int colsGap = w - segments / 2;
            int rowsGap = h - segments / 2;
            for (int i = 0; i < cols; i++) {
                int size = (progress - i) * step;
                for (int j = 0; j < rows; j++) {
                    if (mode == 0) {
                        fillRectColor(g, x + colsGap - i * segments - size / 2, y + rowsGap - j * segments - size / 2, size, size, color);
                    } else if (mode == 1) {
                        fillRectColor(g, x + colsGap - j * segments - size / 2, y + rowsGap - i * segments - size / 2, size, size, color);
                    }
                }
            }
        }
        // The effect runs until the longer axis has finished: with preset 5 that is (progress -
        // 7)*2 >= 30, at progress 22.
        if ((progress - cols) * step < segments || (progress - rows) * step < segments) {
            progress++;
        } else {
            isActive = false;
            progress = 0;
        }
        return isActive;
    }

    /**
     * Sets the color on every call and leaves it set on g afterwards.
     */
    private static void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
