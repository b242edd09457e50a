package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Host;

public class HelpersTest {
    @BeforeClass
    public static void startHost() {
        Host.start(Host.Idle.class.getName());
    }

    /** Five lines on pages of two: each page is revealed, then left; the last advance ends it. */
    @Test
    public void pagerSplitsTextIntoPagesAndWalksThem() {
        TextPager.clearPages(false);
        TextPager.drawPage(Image.createImage(176, 208).getGraphics(), "a\nb\nc\nd\ne", 0, 0, 0, 150, Layout.lineHeight * 2);
        int advances = 1;
        while (!TextPager.advance()) {
            advances++;
        }
        assertEquals(6, advances);
    }

    /** A word that does not fit moves whole to the next line; a marker starts a new page. */
    @Test
    public void pagerWrapsAtWordsAndBreaksAtFormFeed() {
        TextPager.clearPages(false);
        int width = Layout.font.stringWidth("aaa bbb");
        TextPager.drawPage(Image.createImage(176, 208).getGraphics(), "aaa bbb ccc\fddd", 0, 0, 0, width, Layout.lineHeight * 5);
        TextPager.showFullPage();
        assertTrue(TextPager.hasNextPage());
        assertTrue(TextPager.nextPage());
        assertFalse(TextPager.hasNextPage());
    }

    /** A word wider than the line, here after a newline, is cut where the line is full. */
    @Test(timeout = 10000)
    public void pagerCutsAWordWiderThanTheLine() {
        TextPager.clearPages(false);
        int width = Layout.font.stringWidth("abcdefgh");
        TextPager.drawPage(Image.createImage(176, 208).getGraphics(), "ab\nabcdefghabcdefgh", 0, 0, 0, width, Layout.lineHeight * 3);
        TextPager.showFullPage();
        assertFalse(TextPager.hasNextPage());
    }

    @Test
    public void wrapTextCutsEveryNCharacters() {
        assertArrayEquals(new String[] {"abc", "de"}, TextPager.wrapText("abcde", 3));
    }

    /** ptest.DAT: 3 x 2 cells of 16 x 16; layer A flags 00 02 04 / 06 0A 08. */
    @Test
    public void tileTypesComeFromTheUpperLayerFlags() {
        assertEquals(8 + 24, TileMap.loadMap("/m_date/ptest.DAT"));
        assertEquals(3, TileMap.mapCols);
        assertEquals(2, TileMap.mapRows);
        assertEquals(0, TileMap.getTileType(0, 0));
        assertEquals(3, TileMap.getTileType(1, 0));
        assertEquals(1, TileMap.getTileType(2, 0));
        assertEquals(3, TileMap.getTileType(0, 1));
        assertEquals(5, TileMap.getTileType(1, 1));
        assertEquals(4, TileMap.getTileType(2, 1));
        assertEquals(3, TileMap.getTileType(3, 0));
        assertEquals(3, TileMap.getTileType(0, -1));
    }

    @Test
    public void shortsAreReadBigEndianAndPastTheEndAsFF() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 44, 7});
        assertEquals(300, ResourceLoader.readUShort(in));
        byte[] buffer = new byte[3];
        assertEquals(3, ResourceLoader.readBytes(in, buffer, 0, 3));
        assertArrayEquals(new byte[] {7, -1, -1}, buffer);
    }
}
