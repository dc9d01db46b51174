/*
 * Tests DrawPanel's buffer, its printing and its scroll steps by painting or printing into
 * off-screen images and checking single pixels. Printing uses the default PageFormat. printPage
 * asks for each page twice and keeps the second image. Each fresh TYPE_INT_RGB page starts black,
 * so a black pixel means the panel drew nothing there. In the tiling test every tile gets its own
 * marker colour at its origin, so the test can tell which part of the buffer landed on which page.
 */
package com.vallemex.customPanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class DrawPanelTest {

    private static final int RED = 0xff0000;
    private static final int WHITE = 0xffffff;
    private static final int BLACK = 0x000000;
    // The default PageFormat: a 612 x 792 page, imageable area 468 x 648 at (72, 72)
    private static final int MARGIN = 72;
    private final PageFormat pageFormat = new PageFormat();

    private static int rgb(BufferedImage image, int x, int y) {
        // Drops the alpha byte so results compare against plain 0xRRGGBB constants.
        return image.getRGB(x, y) & 0xffffff;
    }

    /** Asks for a page twice, as PrinterJob does, and returns the page printed last. */
    private BufferedImage printPage(DrawPanel panel, int pageIndex, int expected) throws Exception {
        BufferedImage page = null;
        // Both calls must give the expected result, so a print that works only on the first call
        // fails.
        for (int i = 0; i < 2; i++) {
            page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            assertEquals(expected, panel.print(page.createGraphics(), pageFormat, pageIndex));
        }
        return page;
    }

    @Test
    void paintsWhatIsDrawnThroughTheBufferGraphics() {
        DrawPanel panel = new DrawPanel();
        assertNull(panel.getBufferGraphics(), "no buffer while the panel has no size");
        panel.setSize(40, 30);
        Graphics2D g = panel.getBufferGraphics();
        assertEquals(40, panel.getBuffer().getWidth());
        assertEquals(30, panel.getBuffer().getHeight());
        g.setColor(Color.red);
        g.fillRect(5, 5, 10, 10);

        BufferedImage screen = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        panel.paint(screen.getGraphics());
        assertEquals(RED, rgb(screen, 7, 7));
        // Buffer pixels that were not drawn on come out white, the default background.
        assertEquals(WHITE, rgb(screen, 30, 20));
    }

    @Test
    void resizesAndClearsTheBufferInItsBackground() {
        DrawPanel panel = new DrawPanel();
        panel.resizeBuffer(20, 10);
        assertEquals(20, panel.getBuffer().getWidth());
        assertEquals(10, panel.getBuffer().getHeight());
        assertEquals(WHITE, rgb(panel.getBuffer(), 19, 9));

        panel.setBufferBackground(Color.blue);
        panel.clearBuffer();
        assertEquals(0x0000ff, rgb(panel.getBuffer(), 19, 9));

        // A null background is ignored: clearing again keeps the previous blue.
        panel.setBufferBackground(null);
        panel.clearBuffer();
        assertEquals(0x0000ff, rgb(panel.getBuffer(), 19, 9));
    }

    @Test
    void printsFittedToOnePage() throws Exception {
        DrawPanel small = new DrawPanel();
        small.resizeBuffer(100, 50);
        small.getBufferGraphics().setColor(Color.red);
        small.getBufferGraphics().fillRect(0, 0, 10, 10);
        BufferedImage page = printPage(small, 0, Printable.PAGE_EXISTS);
        assertEquals(RED, rgb(page, MARGIN, MARGIN));
        // A 100 x 50 image fits inside 468 x 648, so it is not enlarged: pixel 99 is still the
        // image and pixel 100 is untouched page.
        assertEquals(WHITE, rgb(page, MARGIN + 99, MARGIN + 49));
        assertEquals(BLACK, rgb(page, MARGIN + 100, MARGIN), "a smaller image keeps its size");
        printPage(small, 1, Printable.NO_SUCH_PAGE);

        // Red bottom-right quarter of an image twice the imageable area
        DrawPanel large = new DrawPanel();
        // This is exactly 2 x 468 by 2 x 648, so it prints at half size, and the red quarter
        // starting at (468, 648) lands from (234, 324) inside the margins.
        large.resizeBuffer(936, 1296);
        large.getBufferGraphics().setColor(Color.red);
        large.getBufferGraphics().fillRect(468, 648, 468, 648);
        page = printPage(large, 0, Printable.PAGE_EXISTS);
        assertEquals(WHITE, rgb(page, MARGIN + 100, MARGIN + 100));
        assertEquals(RED, rgb(page, MARGIN + 300, MARGIN + 400));
        assertEquals(BLACK, rgb(page, MARGIN + 478, MARGIN), "nothing beyond the imageable area");
        printPage(large, 1, Printable.NO_SUCH_PAGE);

        // An image twice as wide as the imageable area and as high keeps its aspect ratio
        DrawPanel wide = new DrawPanel();
        // The width limits the scale to 468 / 936 = 0.5, so the 648-pixel height prints as 324: y
        // 300 is image and y 330 is blank.
        wide.resizeBuffer(936, 648);
        page = printPage(wide, 0, Printable.PAGE_EXISTS);
        assertEquals(WHITE, rgb(page, MARGIN + 400, MARGIN + 300));
        assertEquals(BLACK, rgb(page, MARGIN + 400, MARGIN + 330), "scaled to half the height");
    }

    @Test
    void printsTiledDownThenAcross() throws Exception {
        // For 1000 x 1000, the columns start at x 0, 468 and 936, and the rows start at y 0 and
        // 648, giving six pages in column order. The last tile is 64 x 352.
        assertTiles(1000, 1000, 0, 0, 0, 648, 468, 0, 468, 648, 936, 0, 936, 648);
        // An exact multiple of the imageable area ends without an empty tile
        assertTiles(936, 1296, 0, 0, 0, 648, 468, 0, 468, 648);
    }

    /** Prints the tiles whose x, y origins are given, one page each, then no more. */
    private void assertTiles(int width, int height, int... origins) throws Exception {
        DrawPanel panel = new DrawPanel();
        // With fitting off, the buffer is split into page-sized tiles instead of being scaled.
        panel.setFitToPage(false);
        panel.resizeBuffer(width, height);
        int pages = origins.length / 2;
        for (int i = 0; i < pages; i++) {
            // Marks the origin of tile i with 0x100000 * (i + 1), a different colour for each
            // page.
            panel.getBuffer().setRGB(origins[2 * i], origins[2 * i + 1], 0x100000 * (i + 1));
        }
        for (int i = 0; i < pages; i++) {
            BufferedImage page = printPage(panel, i, Printable.PAGE_EXISTS);
            // Edge tiles are cut to what remains of the buffer, and the pixel just past that must
            // be black.
            int w = Math.min(468, width - origins[2 * i]);
            int h = Math.min(648, height - origins[2 * i + 1]);
            assertEquals(0x100000 * (i + 1), rgb(page, MARGIN, MARGIN), "page " + i);
            assertEquals(BLACK, rgb(page, MARGIN + w, MARGIN), "page " + i);
            assertEquals(BLACK, rgb(page, MARGIN, MARGIN + h), "page " + i);
        }
        // The page after the last tile must report NO_SUCH_PAGE.
        printPage(panel, pages, Printable.NO_SUCH_PAGE);
    }

    @Test
    void scrollsFiftyPixelsAStep() {
        DrawPanel panel = new DrawPanel();
        panel.setPreferredSize(new Dimension(400, 400));
        JScrollPane pane = new JScrollPane(panel);
        pane.setSize(100, 100);
        // Lays out the viewport and scroll bars without showing a window.
        pane.doLayout();
        for (JScrollBar bar : new JScrollBar[] {pane.getHorizontalScrollBar(), pane.getVerticalScrollBar()}) {
            // Direction 1 asks for the step toward the right and down.
            assertEquals(50, bar.getUnitIncrement(1));
            assertEquals(50, bar.getBlockIncrement(1));
        }
    }
}
