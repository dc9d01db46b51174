/*
 * Tests TexturePanel's loading of a 2 x 2 texture resource, its three paint methods and its
 * property change events. Each check paints the panel into an off-screen image the size of the
 * panel and reads one pixel. Stretched painting and the initial load can show up after a delay, so
 * awaitPainted repaints every 10 ms for up to five seconds before it asserts.
 */
package com.vallemex.customPanels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TexturePanelTest {

    // texture.png is 2 x 2: red, green over blue, yellow
    private static final String TEXTURE = "/texture.png";
    private static final int RED = 0xff0000;
    private static final int YELLOW = 0xffff00;

    private static int paintedAt(TexturePanel panel, int x, int y) {
        // BufferedImage rejects a zero width or height, so the panel must be sized before this is
        // called.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        return image.getRGB(x, y) & 0xffffff;
    }

    /** Paints until (x, y) has the colour: resizing and scaling happen asynchronously. */
    private static void awaitPainted(TexturePanel panel, int x, int y, int rgb) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        int painted;
        // the resize event may replace the scaled image meanwhile, so assert on what the loop saw
        while ((painted = paintedAt(panel, x, y)) != rgb && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(rgb, painted);
    }

    @Test
    void loadsAndPaintsTheNamedTexture() throws Exception {
        TexturePanel panel = new TexturePanel();
        panel.setSize(2, 2);
        panel.setTextureFileName(TEXTURE);
        assertEquals(TEXTURE, panel.getTextureFileName());
        // The 2 x 2 panel matches the texture, so each pixel shows one texel.
        awaitPainted(panel, 0, 0, RED);
        awaitPainted(panel, 1, 1, YELLOW);
    }

    @Test
    void paintsTiledStretchedOrAtOriginalSize() throws Exception {
        TexturePanel panel = new TexturePanel();
        int background = panel.getBackground().getRGB() & 0xffffff;
        panel.setSize(4, 4);
        panel.setTextureFileName(TEXTURE);

        panel.setPaintMethod(TexturePanel.PAINT_TILE);
        // Tiling a 4 x 4 panel repeats the texture, so (2, 2) starts a second copy with red and
        // (3, 3) is its yellow.
        assertEquals(RED, paintedAt(panel, 2, 2));
        assertEquals(YELLOW, paintedAt(panel, 3, 3));

        panel.setPaintMethod(TexturePanel.PAINT_ORIGINAL);
        // At original size the texture covers only (0, 0) to (1, 1), and the rest of the panel
        // shows the background read earlier.
        assertEquals(YELLOW, paintedAt(panel, 1, 1));
        assertEquals(background, paintedAt(panel, 2, 2));

        panel.setPaintMethod(TexturePanel.PAINT_STRETCH);
        // Stretched to 4 x 4, each texel covers 2 x 2 pixels, so (2, 2) falls in the yellow one.
        // At 8 x 8 the same holds for (6, 6) once the panel has rescaled.
        awaitPainted(panel, 2, 2, YELLOW);
        panel.setSize(8, 8);
        awaitPainted(panel, 6, 6, YELLOW);
    }

    @Test
    void tellsListenersOfChangesUntilRemoved() {
        TexturePanel panel = new TexturePanel();
        List<String> events = new ArrayList<>();
        PropertyChangeListener listener = e ->
                events.add(e.getPropertyName() + ": " + e.getOldValue() + " -> " + e.getNewValue());
        panel.addPropertyChangeListener(listener);
        panel.setTextureFileName(TEXTURE);
        panel.setPaintMethod(TexturePanel.PAINT_TILE);
        panel.setEnabled(false);
        // The listener hears the panel's own properties and the inherited enabled flag, in the
        // order they were set.
        List<String> heard = List.of("textureFileName:  -> " + TEXTURE, "paintMethod: 10 -> 0", "enabled: true -> false");
        assertEquals(heard, events);

        panel.removePropertyChangeListener(listener);
        // After removal this change adds nothing to the list.
        panel.setPaintMethod(TexturePanel.PAINT_ORIGINAL);
        assertEquals(heard, events);
    }
}
