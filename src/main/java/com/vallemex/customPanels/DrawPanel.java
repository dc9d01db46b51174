/*
 * Panel that shows an off-screen RGB image which callers draw into, and prints that image either
 * shrunk onto one page or split into page-sized tiles. The image is created at the panel's current
 * size by whichever of getBufferGraphics, clearBuffer or paint first runs while the panel has a
 * positive size. paint then copies the image to the screen. Callers draw through the Graphics2D
 * from getBufferGraphics and then call repaint. After resizeBuffer they must fetch that Graphics2D
 * again, because the old one still targets the replaced image. Printing keeps its tile position in
 * fields between print calls.
 */
package com.vallemex.customPanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class DrawPanel extends JPanel implements Serializable, Printable, Scrollable {

    /**
     * Graphics for bimg. It is reassigned wherever bimg is, so both always refer to the same
     * image.
     */
    private Graphics2D buffer;
    private Graphics2D g2d;
    private BufferedImage bimg;
    private BufferedImageOp biop;
    private Color bufferColor = Color.white;
    private Dimension preferredSize;
    private boolean fitToPage = true;
    // For printing images bigger than pages
    private int xStart;
    /**
     * Top-left pixel of the current tile in the buffer image, used only when fitToPage is false.
     * print advances it together with xStart, and paintToPrinter reads both.
     */
    private int yStart;
    /**
     * Counts calls to print for the same pageIndex, because the printing system may render one
     * page more than once. lastPrinterRound holds the previous call's index, and its starting
     * value of -1 makes the first call count as a new page.
     */
    private int printerRound = 0;
    private int lastPrinterRound = -1;

    /** Creates new DrawPanel */
    public DrawPanel() {
        // The panel keeps its own back buffer, so Swing's double buffering is switched off.
        setDoubleBuffered(false);
        
    }
    /**
     * Direct-access method to the BufferedImage graphics context
     * @return If buffer is null returns null
     */
    public Graphics2D getBufferGraphics() {
        // With a zero-width or zero-height panel no image is made and null is returned, so callers
        // should wait until the panel has been laid out.
        if (bimg == null) {
            if ((getWidth() > 0) && (getHeight() > 0)) {
                bimg = new BufferedImage(getWidth(), getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                buffer = (Graphics2D) bimg.getGraphics();
                clearBuffer();
            }
        }

        return buffer;

    }

    /**
     * Creates a new image of the wanted size. Use this only if changing
     * size of the panel.
     * @param width
     * @param height
     */
    public final void resizeBuffer(int width, int height) {
        // Previous contents are discarded and the new image is filled with the buffer background.
        // For example, resizeBuffer(800, 600) gives an 800x600 image in bufferColor.
        bimg = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        buffer = (Graphics2D) bimg.getGraphics();

        clearBuffer();

    }

    /**
     * Method for accessing the back buffer image
     * @return the buffer image itself
     */
    public final BufferedImage getBuffer() {
        return bimg;
    }

    /** 
     * Allows changing of the backround color of the paint buffer.
     * A null color is ignored and the current color is kept.
     * @param color Wanted color
     */
    public final void setBufferBackground(Color color) {
        if (color != null) {
            // The new color becomes visible only after the next clearBuffer.
            this.bufferColor = color;
        }

    }

    public final Color getBufferBackground() {
        return this.bufferColor;
    }

    /**
     * Clears the back buffer
     */
    public final void clearBuffer() {
        // Creates the image on first use. This needs a positive panel size or an existing image,
        // because the fill below uses both buffer and bimg.
        if (bimg == null) {
            if ((getWidth() > 0) && (getHeight() > 0)) {
                bimg = new BufferedImage(getWidth(), getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                buffer = (Graphics2D) bimg.getGraphics();
            }
        }
        buffer.setColor(bufferColor);
        buffer.fillRect(0, 0, bimg.getWidth(), bimg.getHeight());


    }

    /**
     * Removes the flicker
     * @param g
     * */
    @Override
    public final void update(Graphics g) {
        // Calls paint directly instead of clearing the background first, as the default update
        // does.
        paint(g);
    }

    /**
     * Paints buffer to the screen
     * @param g Graphics context
     */
    @Override
    public final void paint(Graphics g) {
        // Calls paintComponent rather than paint, so only the background is painted before the
        // image and borders or child components are not drawn here.
        super.paintComponent(g);
        
        if (bimg == null) {
            if ((getWidth() > 0) && (getHeight() > 0)) {
                bimg = new BufferedImage(getWidth(), getHeight(),
                        BufferedImage.TYPE_INT_RGB);
                buffer = (Graphics2D) bimg.getGraphics();
                clearBuffer();
            }
        }
        g2d = (Graphics2D) g;
        // biop is applied as a filter, and when it is null the image is drawn unchanged at the
        // panel origin.
        g2d.drawImage(bimg, biop, 0, 0);

    }

    private void paintToPrinter(Graphics g, PageFormat pf, int pageIndex) {
        ImageIcon ii;

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        if (fitToPage) {
            // Shrinks only images larger than the printable area and never enlarges; taking the
            // smaller ratio keeps the aspect ratio. For example, 1200x900 on a 468x648 area gives
            // min(0.39, 0.72) = 0.39 and a 468x351 print.
            if ((bimg.getWidth() > pf.getImageableWidth()) || (bimg.getHeight() > pf.getImageableHeight())) {
                double scale = Math.min(pf.getImageableWidth() / bimg.getWidth(), pf.getImageableHeight() / bimg.getHeight());
                // Wrapping the scaled image in an ImageIcon waits until it is fully loaded, so it
                // is complete when drawn.
                ii = new ImageIcon(bimg.getScaledInstance((int) (bimg.getWidth() * scale), (int) (bimg.getHeight() * scale), Image.SCALE_SMOOTH));
            } else {
                ii = new ImageIcon(bimg);
            }
            g2.drawImage(ii.getImage(), (int) pf.getImageableX(), (int) pf.getImageableY(), this);
        } else {
            int w, h;
            w = (int) pf.getImageableWidth();
            h = (int) pf.getImageableHeight();

            // Tiles at the right or bottom edge are cut to what is left of the image. For example,
            // xStart 600 with a 600-wide area on a 1000-pixel image gives w 400.
            if (xStart + w > bimg.getWidth()) {
                w = bimg.getWidth() - xStart;
            }
            if (yStart + h > bimg.getHeight()) {
                h = bimg.getHeight() - yStart;
            }

            ii = new ImageIcon(bimg.
                    getSubimage(xStart, yStart,
                    w, h));
            g2.drawImage(ii.getImage(), (int) pf.getImageableX(), (int) pf.getImageableY(), this);


        }
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {

        // A new pageIndex restarts the round count, while a repeated call for the same page
        // increments it.
        if (lastPrinterRound != pageIndex) {
            lastPrinterRound = pageIndex;
            printerRound = 0;
        } else {
            printerRound++;
        }
        if (fitToPage) {


            // Only page 0 exists, and asking for page 1 resets the counters for the next print
            // job.
            if (pageIndex > 0) {
                printerRound = 0;
                lastPrinterRound = -1;
                return NO_SUCH_PAGE;
            }


        } else {


            // First page, set x and y to 0
            if (pageIndex == 0) {
                // Each job starts with the top-left tile.
                xStart = 0;
                yStart = 0;
                printerRound++;
            }
            // Moves to the next tile only on the first call for a new page (round 0), not on its
            // repeat (round 1). Tiles run down a column, then on to the next column. A 1000x1500
            // image with a 600x800 area prints (0,0), (0,800), (600,0) and (600,800); page 4
            // reaches xStart 1200 and ends the job.
            if ((pageIndex > 0) && (printerRound != 1)) {
                yStart = (int) (yStart + pageFormat.getImageableHeight());
                if (yStart >= bimg.getHeight()) {
                    yStart = 0;
                    xStart = (int) (xStart + pageFormat.getImageableWidth());
                }

                // Past the last column the job ends, and the counters are reset so that another
                // job starts from the beginning.
                if (xStart >= bimg.getWidth()) {
                    printerRound = 0;
                    lastPrinterRound = -1;
                    return NO_SUCH_PAGE;
                }

            }



        }

        paintToPrinter(graphics, pageFormat, pageIndex);
        return PAGE_EXISTS;

    }

    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Both scroll increments are a fixed 50 pixels, whatever the direction or visible area.
        return 50;

    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Not tracking the viewport keeps the panel at its preferred size inside a scroll pane, so
        // scrollbars appear instead of the panel shrinking.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 50;

    }
}
