/*
 * Draws text for a 176x208 screen through several independent widgets that share static state: a
 * scrolling list of lines framed by black bars, a letterbox fade, a paginated text box that
 * reveals one character per frame, a paged list, and outlined labels. The text box is built
 * lazily: the first drawPage or drawPageLines call wraps the text and splits it into pages through
 * paginate and splitPages. Later calls read pageIndex, visibleLines and charIndex, which advance,
 * nextPage and prevPage move. When advance passes the last page it clears pages, so the next draw
 * call wraps whatever text it is given.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager {
    /**
     * Lines for drawScroll; the caller fills this before scrolling, and drawScroll sets it to null
     * when it finishes.
     */
    public static String[] lines;
    /**
     * Wrapped text grouped by page, built by splitPages; null means the next draw call must
     * paginate again.
     */
    private static String[][] pages;
    private static byte pageIndex;
    /**
     * Count of fully shown lines on the current page; the line at this index is being typed out
     * charIndex characters at a time.
     */
    private static byte visibleLines;
    private static int charIndex;
    private static boolean pendingLayout;
    /**
     * currentPage and pageCount belong to the paged list, and fadeHeight and fadeDone to the fade;
     * delay, state and scrollY drive drawScroll.
     */
    private static int currentPage = 0;
    private static boolean fadeDone = false;
    private static int fadeHeight = 0;
    private static int delay = 0;
    private static int state = 0;
    private static int scrollY = 0;
    private static boolean initialized = false;
    private static int pageCount;

    /**
     * Called once per frame; returns true only on the frame the sequence ends. In state 0, black
     * bars of height delay grow for 30 frames, then the lines scroll up 4 pixels per frame. In
     * state 1 the bars shrink back to zero, then all scroll state is reset.
     */
    public static boolean drawScroll(Graphics graphics) {
        TransitionEffects.fillScreen(graphics, 11161344); // 0xAA4F00
        // Enough rows to cover the 148-pixel window plus partial rows, e.g. lineHeight 16 gives
        // 148 / 18 + 2 = 10.
        int visibleCount = (148 / (Layout.lineHeight + 2)) + 2;
        if (state == 0) {
            if (delay >= 30) {
                graphics.setClip(0, 15, 176, 148);
                graphics.setFont(Layout.font);
                graphics.setColor(0xFFFFFF);
                int startIndex = 0;
                // Equals scrollY - 148; skips lines whose rows have scrolled above the window,
                // e.g. lineHeight 16 and scrollY 184 give offset 36 and startIndex 2, whose line
                // lands at y = 178 - 184 + 36 = 30.
                int offset = 30 - (178 - scrollY);
                if (offset > 0) {
                    startIndex = offset / (Layout.lineHeight + 2);
                }
                int endIndex;
                if (startIndex + visibleCount > lines.length) {
                    endIndex = lines.length;
                } else {
                    endIndex = startIndex + visibleCount;
                }
                int i = startIndex;
                while (i < endIndex) {
                    drawCenteredText(
                            graphics,
                            lines[i],
                            -1,
                            178 - scrollY + i * (Layout.lineHeight + 2),
                            0xFFFFFF,
                            0,
                            20);
                    i++;
                }
                scrollY += 4;
                if (scrollY > (lines.length + 1) * (Layout.lineHeight + 2) + 208 - 60) {
                    state = 1;
                }
            } else {
                delay++;
            }
        } else {
            // delay counts down from wherever it stood, so finishScroll during the opening frames
            // shrinks bars that were still partly grown.
            if (delay <= 0) {
                state = 0;
                scrollY = 0;
                lines = null;
                return true;
            }
            delay--;
        }

        TransitionEffects.resetClipWithArgs(graphics, 0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, delay);
        graphics.fillRect(0, 208 - delay, 176, delay);
        drawLabels(graphics, null, "B\u1ecf qua ", 176, 208, 0);
        return false;
    }

    /**
     * Grows two black bars by 2 pixels per call from fadeHeight; starting from 0 it returns false
     * 41 times and true on the 42nd call, when each bar is 82 pixels. fadeDone stays set until
     * clearFadeDone, and resetFade must run before reuse.
     */
    public static boolean drawFadeOut(Graphics graphics) {
        TransitionEffects.resetClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, fadeHeight);
        graphics.fillRect(0, 208 - fadeHeight, 176, fadeHeight);
        if (fadeHeight > 80) {
            fadeDone = true;
            return true;
        }
        fadeHeight += 2;
        return false;
    }

    public static void resetFade() {
        fadeHeight = 0;
    }

    public static void clearFadeDone() {
        fadeDone = false;
    }

    public static boolean isFadeDone() {
        return fadeDone ? true : false;
    }

    public static void finishScroll() {
        state = 1;
    }

    /**
     * Typewriter reveal: lines before visibleLines are drawn whole and the next line is drawn as a
     * prefix of charIndex characters. charIndex is read before it is incremented, so a 3-character
     * line takes four calls (0, 1, 2, 3 characters shown) before visibleLines moves on.
     */
    public static void drawPage(
            Graphics graphics,
            String text,
            int textColor,
            int x,
            int y,
            int maxWidth,
            int maxHeight) {
        if (pages == null) {
            paginate(text, maxWidth, maxHeight);
        }
        int localCharIndex = charIndex;
        graphics.setFont(Layout.font);
        graphics.setColor(textColor);
        int i = 0;
        while (i < pages[pageIndex].length) {
            if (i < visibleLines) {
                graphics.drawString(pages[pageIndex][i], x, y + Layout.lineHeight * i, Graphics.LEFT | Graphics.TOP);
            }
            i++;
        }
        if (visibleLines < pages[pageIndex].length) {
            if (localCharIndex > 0) {
                graphics.drawSubstring(
                        pages[pageIndex][visibleLines],
                        0,
                        localCharIndex,
                        x,
                        y + Layout.lineHeight * visibleLines,
                        20);
            }
            if (localCharIndex < pages[pageIndex][visibleLines].length()) {
                charIndex++;
            } else {
                charIndex = 0;
                visibleLines++;
            }
        }
    }

    /**
     * Lays out at a fixed width of 156, draws at x 10, and shows the whole page at once instead of
     * typing it out.
     */
    public static void drawPageLines(
            Graphics graphics, String text, int textColor, int x, int y, int maxWidth, int maxHeight) {
        if (pages == null) {
            paginate(text, 156, maxHeight);
        }
        visibleLines = (byte) pages[pageIndex].length;
        graphics.setFont(Layout.font);
        graphics.setColor(textColor);
        int i = 0;
        while (i < pages[pageIndex].length) {
            if (i < visibleLines) {
                graphics.drawString(pages[pageIndex][i], 10, y + Layout.lineHeight * i, Graphics.LEFT | Graphics.TOP);
            }
            i++;
        }
    }

    /**
     * Wraps text into lines no wider than maxWidth (raised to at least one full-width glyph), then
     * groups them into pages of maxHeight / Layout.lineHeight lines. A null text leaves
     * wrappedLines null, and splitPages then reads lines.length on it.
     */
    private static void paginate(String text, int maxWidth, int maxHeight) {
        Font font = Layout.font;
        int localMaxWidth = maxWidth;
        Font localFont = font;
        String remaining = text;
        String[] wrappedLines;
        if (text != null) {
            // a line is never narrower than one full-width glyph
            if (localMaxWidth < localFont.charWidth('\u54c8')) {
                localMaxWidth = localFont.charWidth('\u54c8');
            }
            int checkIndex = 0;
            int lineWidth = 0;
            Vector wrapped = new Vector();
            int wordLength = 0;
            while (true) {
                // Whatever remains becomes the last line even when empty, so text ending in a
                // newline gives a trailing empty line.
                if (remaining.length() <= checkIndex) {
                    wrapped.addElement(remaining);
                    wrappedLines = new String[wrapped.size()];
                    wrapped.copyInto(wrappedLines);
                    break;
                }
                char checkChar = remaining.charAt(checkIndex);
                switch (checkChar) {
                    // Removing the character without moving checkIndex lets the loop read the
                    // character that slid into its place.
                    case '\b': {
                        StringBuffer buffer = new StringBuffer(remaining);
                        buffer.deleteCharAt(checkIndex);
                        remaining = buffer.toString();
                        continue;
                    }
                    case '\t': {
                        StringBuffer buffer = new StringBuffer(remaining);
                        buffer.deleteCharAt(checkIndex);
                        buffer.insert(checkIndex, "\u3000\u3000"); // CJK ideographic spaces
                        remaining = buffer.toString();
                        continue;
                    }
                    case '\n':
                        wrapped.addElement(remaining.substring(0, checkIndex));
                        remaining = remaining.substring(checkIndex + 1);
                        lineWidth = 0;
                        checkIndex = 0;
                        wordLength = 0;
                        continue;
                    case '\f': {
                        StringBuffer buffer = new StringBuffer(remaining);
                        buffer.deleteCharAt(checkIndex);
                        remaining = buffer.toString();
                        // page break marker, consumed by splitPages
                        wrapped.addElement("\u4e0b\u4e00\u9875");
                        continue;
                    }
                    case '\r': {
                        StringBuffer buffer = new StringBuffer(remaining);
                        buffer.deleteCharAt(checkIndex);
                        remaining = buffer.toString();
                        continue;
                    }
                    // Example with width 30 and 6-pixel glyphs, "aa bbbbbb": at the fourth b the
                    // width would reach 36, wordLength is 2, so the line "aa " is emitted. The
                    // next pass meets "bbbbbb" with wordLength 5 at index 5; breakIndex is 0, so
                    // it splits into "bbbbb" and "b".
                    default:
                        // A space never forces a break, so trailing spaces may overhang maxWidth.
                        // The break falls at the start of the current word; a word that starts the
                        // line and is wider than it is cut where the line is full.
                        if (lineWidth + localFont.charWidth(checkChar) > localMaxWidth && checkChar != ' ') {
                            // break the line before the current word
                            int breakIndex = checkIndex - wordLength;
                            if (breakIndex == 0)
                                breakIndex = checkIndex;
                            wrapped.addElement(remaining.substring(0, breakIndex));
                            remaining = remaining.substring(breakIndex);
                            lineWidth = 0;
                            checkIndex = 0;
                            wordLength = 0;
                            continue;
                        }
                        if (checkChar == ' ') {
                            wordLength = 0;
                            checkIndex++;
                            lineWidth += localFont.charWidth(checkChar);
                            continue;
                        }
                        // These two characters stay in the line text but add no width.
                        if (checkChar != '&' && checkChar != '^') {
                            lineWidth += localFont.charWidth(checkChar);
                        }
                        checkIndex++;
                        wordLength++;
                        continue;
                }
            }
        } else {
            wrappedLines = null;
        }

        // maxHeight must be at least Layout.lineHeight; a zero page size makes splitPages take a
        // remainder by zero. For example, 60 / 16 gives 3 lines per page.
        pages = splitPages(wrappedLines, maxHeight / Layout.lineHeight);
        pageIndex = 0;
        visibleLines = 0;
        charIndex = 0;
        if (pendingLayout) {
            showFullPage();
        }
        pendingLayout = false;
    }

    /**
     * Skips the rest of the typing so the whole current page is visible on the next draw.
     */
    public static void showFullPage() {
        visibleLines = (byte) pages[pageIndex].length;
    }

    public static boolean isPageRevealed() {
        return visibleLines >= pages[pageIndex].length ? true : false;
    }

    /**
     * Returns false on the last page without changing state; otherwise it resets the reveal so the
     * new page types out from its start.
     */
    public static boolean nextPage() {
        if (pageIndex < pages.length - 1) {
            pageIndex++;
            charIndex = 0;
            visibleLines = 0;
            return true;
        }
        return false;
    }

    public static void prevPage() {
        if (pageIndex > 0) {
            pageIndex--;
            charIndex = 0;
            visibleLines = 0;
        }
    }

    public static boolean hasNextPage() {
        return pageIndex < pages.length - 1 ? true : false;
    }

    /**
     * Dropping pages makes the next drawPage or drawPageLines call paginate its text again.
     */
    public static void clearPages(boolean keepScroll) {
        pages = null;
        pendingLayout = false;
    }

    /**
     * Input step: the first press completes the typing, the next one turns the page. On the last
     * page it returns true and discards the pages.
     */
    public static boolean advance() {
        if (isPageRevealed()) {
            if (!nextPage()) {
                clearPages(false);
                return true;
            }
        } else {
            showFullPage();
        }
        return false;
    }

    /**
     * Two passes under the same rule: the first counts pages to size the array, the second fills
     * them. A page closes after each linesPerPage lines, at the last line, or at a marker line. A
     * marker at the start of a page is skipped. Example with 2 lines per page and a, b, c, marker,
     * d: pages are [a, b], [c], [d].
     */
    private static String[][] splitPages(String[] lines, int linesPerPage) {
        int lineCount = 0;
        int pageCount = 0;
        int i = 0;
        while (i < lines.length) {
            if (lines[i].equals("\u4e0b\u4e00\u9875")) {
                if (lineCount == 0) {
                    i++;
                    continue;
                }
            } else {
                lineCount++;
                if (lineCount % linesPerPage != 0 && i != lines.length - 1) {
                    i++;
                    continue;
                }
            }
            pageCount++;
            lineCount = 0;
            i++;
        }

        // Keeps the array non-empty when the first pass closes no page.
        if (pageCount == 0) {
            pageCount = 1;
        }

        Vector pageLines = new Vector();
        String[][] pages = new String[pageCount][];
        int pageIndex = 0;
        lineCount = 0;
        int lineIndex = 0;
        while (lineIndex < lines.length) {
            if (lines[lineIndex].equals("\u4e0b\u4e00\u9875")) {
                if (lineCount == 0) {
                    lineIndex++;
                    continue;
                }
            } else {
                lineCount++;
                pageLines.addElement(lines[lineIndex]);
                if (lineCount % linesPerPage != 0 && lineIndex != lines.length - 1) {
                    lineIndex++;
                    continue;
                }
            }
            pages[pageIndex] = new String[pageLines.size()];
            pageLines.copyInto(pages[pageIndex]);
            pageLines.removeAllElements();
            pageIndex++;
            lineCount = 0;
            lineIndex++;
        }

        System.gc();
        return pages;
    }

    /**
     * With x equal to -1 the text is centred across 176 pixels; any other x is used as given. A
     * non-negative shadowColor draws the text four times, offset one pixel each way, to outline it
     * before the fill colour. The clip is reset to the full screen first.
     */
    public static void drawCenteredText(
            Graphics graphics,
            String text,
            int x,
            int y,
            int fillColor,
            int shadowColor,
            int anchor) {
        int screenWidth = 176;
        int drawX = x;
        if (drawX == -1) {
            int textWidth = Layout.font.stringWidth(text);
            drawX = (screenWidth - textWidth) / 2;
        }

        graphics.setFont(Layout.font);
        graphics.setClip(0, 0, 176, 208);
        if (shadowColor >= 0) {
            graphics.setColor(shadowColor);
            graphics.drawString(text, drawX + 1, y, anchor);
            graphics.drawString(text, drawX - 1, y, anchor);
            graphics.drawString(text, drawX, y + 1, anchor);
            graphics.drawString(text, drawX, y - 1, anchor);
        }
        graphics.setColor(fillColor);
        graphics.drawString(text, drawX, y, anchor);
    }

    public static void drawShadowText(
            Graphics graphics,
            String text,
            int x,
            int y,
            int fillColor,
            int shadowColor,
            int anchor) {
        graphics.setFont(Layout.font);
        graphics.setClip(0, 0, 176, 208);
        if (shadowColor >= 0) {
            graphics.setColor(shadowColor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawText(Graphics graphics, String text, int x, int y, int color, int anchor) {
        graphics.setFont(Layout.font);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, so the left label hangs from its left edge
     * and the right label from its right edge. offsetY shifts both horizontally.
     */
    public static void drawLabels(
            Graphics graphics,
            String leftLabel,
            String rightLabel,
            int screenWidth,
            int screenHeight,
            int offsetY) {
        if (leftLabel != null) {
            drawCenteredText(graphics, leftLabel, offsetY + 3, screenHeight - 2, 0xEDFFA4, 0x611700, 36);
        }
        drawCenteredText(graphics, rightLabel, offsetY + screenWidth - 3, screenHeight - 2, 0xEDFFA4, 0x611700, 40);
    }

    public static void drawSoftKeys(Graphics graphics, String leftKey, String rightKey) {
        drawCenteredText(graphics, leftKey, 3, 208 - Layout.lineHeight - 25, 0xEDFFA4, 0x611700, 20);
        // Right-aligns the key 2 pixels from the edge by measuring it, since anchor 20 is
        // TOP|LEFT.
        drawCenteredText(graphics, rightKey, 176 - Layout.font.stringWidth(rightKey) - 2, 208 - Layout.lineHeight - 25, 0xEDFFA4, 0x611700, 20);
    }

    /**
     * Draws one page of lines centred on x 88 (anchor 17 is TOP|HCENTER) from y 54. pageCount is
     * stored here, so nextListPage relies on this having been drawn at least once.
     */
    public static void drawPagedList(
            Graphics graphics,
            String[] lines,
            int x,
            int y,
            Image arrowUp,
            Image arrowDown) {
        // For example, lineHeight 16 gives 150 / 18 - 1 = 7 items per page; 17 lines then make 3
        // pages, and page index 2 shows 17 - 14 = 3 items.
        int itemsPerPage = 150 / (Layout.lineHeight + 2) - 1;
        pageCount = lines.length % itemsPerPage == 0
                ? lines.length / itemsPerPage
                : lines.length / itemsPerPage + 1;
        int pageItems = itemsPerPage;
        if ((currentPage + 1) * itemsPerPage >= lines.length) {
            pageItems = lines.length - itemsPerPage * currentPage;
        }

        graphics.setFont(Layout.font);
        int i = 0;
        while (i < pageItems) {
            graphics.setColor(0);
            graphics.drawString(
                    lines[i + currentPage * itemsPerPage],
                    88,
                    54 + i * (Layout.lineHeight + 2),
                    17);
            i++;
        }

        drawLabels(graphics, (currentPage + 1) + "/" + pageCount, "Quay l\u1ea1i", 180, 204, -2);
    }

    public static void prevListPage() {
        if (currentPage > 0) {
            currentPage--;
        }
    }

    public static void nextListPage() {
        if (currentPage < pageCount - 1) {
            currentPage++;
        }
    }

    public static void resetListPage() {
        currentPage = 0;
    }

    /**
     * Splits by character count, not pixels: "abcdefg" with 3 gives "abc", "def", "g". When the
     * length is an exact multiple, a trailing empty string is added. maxWidth must be positive,
     * because with 0 end never advances and the loop does not end.
     */
    public static final String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        int end = 0;
        int length = text.length();

        while (end <= length) {
            if (end - start >= maxWidth) {
                lines.addElement(text.substring(start, end));
                start = end;
            } else {
                end += maxWidth;
            }

            if (end > length) {
                lines.addElement(text.substring(start, length));
            }
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
