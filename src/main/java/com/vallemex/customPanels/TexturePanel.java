/*
 * Panel that paints an image loaded from the classpath as its background. The image can be tiled
 * across the panel, stretched to the panel size, or drawn once at original size at the top-left.
 * Setting the texture file name loads the image and prepares both a tile paint and a copy scaled
 * to the current size. A resize listener rescales that copy whenever the panel changes size, and
 * paintComponent picks what to draw from the current mode. Changes to the file name and paint
 * method are announced as property changes.
 */
package com.vallemex.customPanels;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class TexturePanel extends JPanel implements Serializable {

    /**
     * Values accepted by setPaintMethod. Any other value leaves only the background painted,
     * because paintComponent's switch has no default case.
     */
    public static final int PAINT_TILE = 0;
    public static final int PAINT_STRETCH = 10;
    public static final int PAINT_ORIGINAL = 20;

    private static final String PROP_TEXTURE_FILE = "textureFileName";
    private static final String PROP_PAINT_METHOD = "paintMethod";
    private static final String PROP_BUILD = "build";

    /**
     * Stretching is the default mode.
     */
    private int paintMethod = PAINT_STRETCH;
    private String textureFileName = "";
    private ImageIcon ii = null;
    private Image scaled = null;
    private TexturePaint texture = null;

    /**
     * Add PropertyChangeListener.
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListener.
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

    /**
     * Creates new form TexturePanel
     */
    public TexturePanel() {
        // Keeps the stretched copy matching the panel size after each resize.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
    }

    /**
     * Set the value of paintMethod.
     * @param newValue New value of property paintMethod.
     */
    public final void setPaintMethod(int newValue) {
        int oldValue = paintMethod;
        paintMethod = newValue;
        // Fired before the images are rebuilt, and no event is sent when the value is unchanged.
        firePropertyChange(PROP_PAINT_METHOD, oldValue, paintMethod);
        if (ii != null) {
            // Rebuilds the tile and the stretched copy from the loaded image, the same way
            // setTextureFileName does.
            BufferedImage buffy = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);
            buffy.createGraphics().drawImage(ii.getImage(),
                    0, 0, this);
            texture = new TexturePaint(buffy,
                    new Rectangle(0, 0, buffy.getWidth(), buffy.getHeight()));

            // Before the panel has a size there is nothing to scale to, so the resize handler
            // makes the stretched copy later.
            if (getWidth() != 0 && getHeight() != 0) {
                scaled = ii.getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
            }

        }

        repaint();
    }

    /**
     * Get the value of paintMethod.
     * @return the value of paintMethod.
     */
    public final int getPaintMethod() {
        return this.paintMethod;
    }

    /**
     * Get the value of textureFileName.
     * @return the value of textureFileName.
     */
    public String getTextureFileName() {
        return this.textureFileName;
    }

    /**
     * Set the value of textureFileName.
     * @param fileName New value of property textureFileName.
     */
    public void setTextureFileName(String fileName) {

        String oldValue = textureFileName;
        textureFileName = fileName;
        firePropertyChange(PROP_TEXTURE_FILE, oldValue, textureFileName);
        // getResource resolves a name without a leading slash relative to this class's package.
        // The event above has already been sent, so listeners see the new name before the image is
        // loaded.
        ii = new ImageIcon(getClass().getResource(fileName));


        // Copying into an RGB BufferedImage gives TexturePaint the image type it requires. The
        // anchor rectangle is the whole image, so the tile repeats at its own size.
        BufferedImage buffy = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        buffy.createGraphics().drawImage(ii.getImage(),
                0, 0, this);
        texture = new TexturePaint(buffy,
                new Rectangle(0, 0, buffy.getWidth(), buffy.getHeight()));

        if (getWidth() != 0 && getHeight() != 0) {
            scaled = ii.getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
        }

        repaint();
    }

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    final void formComponentResized(ComponentEvent evt) {
        // No texture loaded yet, nothing to scale
        if (ii == null) {
            return;
        }
        if (getWidth() != 0 && getHeight() != 0) {
            // Rescales from the original image each time rather than from the previous scaled
            // copy.
            scaled = ii.getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
            repaint();
        } else {
            return;
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Any exception while painting is caught and leaves only the background, for example
        // drawing in original mode before any texture is loaded.
        try {
            Graphics2D g2d = (Graphics2D) g;
            switch (paintMethod) {
                case PAINT_TILE:
                    g2d.setPaint(texture);
                    // The tile paint is anchored at the panel origin, so the image repeats from
                    // the top-left corner.
                    g2d.fillRect(0, 0, getSize().width, getSize().height);
                    break;
                case PAINT_STRETCH:
                    // The scaled copy may finish loading later, and passing this panel as the
                    // observer makes it repaint once the copy is ready.
                    g2d.drawImage(scaled, 0, 0, this);
                    break;
                case PAINT_ORIGINAL:
                    g2d.drawImage(ii.getImage(), 0, 0, this);

            }




        } catch (Exception e) {
        }
    }
}
