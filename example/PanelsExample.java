/*
 * Builds a demo window that puts a DrawPanel in a scroll pane next to a TexturePanel, with a row
 * of controls below them. The shapes and text are drawn into the DrawPanel's buffer once, before
 * the window is shown, so the panel has something to paint and print. The combo box picks the
 * TexturePanel's paint method by index, the check box switches the DrawPanel's fit-to-page
 * printing, and the Print button passes the DrawPanel to a PrinterJob as its Printable. main only
 * queues show onto the Swing event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.vallemex.customPanels.DrawPanel;
import com.vallemex.customPanels.TexturePanel;

/** Shows a DrawPanel and a TexturePanel side by side. */
public class PanelsExample {

    /**
     * These arrays run in parallel: the combo item at index i selects METHODS[i], so their order
     * must stay matched.
     */
    private static final String[] METHOD_NAMES = {"Tile", "Stretch", "Original"};
    private static final int[] METHODS = {TexturePanel.PAINT_TILE, TexturePanel.PAINT_STRETCH,
        TexturePanel.PAINT_ORIGINAL};

    public static void main(String[] args) {
        SwingUtilities.invokeLater(PanelsExample::show);
    }

    private static void show() {
        DrawPanel drawPanel = new DrawPanel();
        drawPanel.setPreferredSize(new Dimension(800, 600));
        // The buffer is sized here because getBufferGraphics returns null while the panel has no
        // buffer, and the panel is not laid out yet.
        drawPanel.resizeBuffer(800, 600);
        drawPanel.setBufferBackground(new Color(255, 250, 230));
        // Clearing fills with the current buffer background, so the colour must be set on the line
        // before.
        drawPanel.clearBuffer();
        Graphics2D g = drawPanel.getBufferGraphics();
        g.setColor(Color.blue);
        g.fillOval(40, 40, 200, 120);
        g.setColor(Color.red);
        g.drawRect(300, 200, 300, 250);
        g.setColor(Color.darkGray);
        // Runs corner to corner across the 800 x 600 buffer, from bottom-left to top-right.
        g.drawLine(0, 599, 799, 0);
        g.setFont(new Font(Font.SERIF, Font.BOLD, 28));
        g.drawString("Drawn into the DrawPanel's buffer", 60, 560);
        JScrollPane scrollPane = new JScrollPane(drawPanel);
        // The viewport is smaller than the 800 x 600 panel, so scroll bars appear.
        scrollPane.setPreferredSize(new Dimension(400, 300));

        TexturePanel texturePanel = new TexturePanel();
        texturePanel.setTextureFileName("/texture.png");
        JComboBox<String> methodBox = new JComboBox<>(METHOD_NAMES);
        // This runs before the listener is attached, so it does not call setPaintMethod, and the
        // panel keeps its own starting method until the user picks one.
        methodBox.setSelectedIndex(1);
        methodBox.addActionListener(e -> texturePanel.setPaintMethod(METHODS[methodBox.getSelectedIndex()]));

        JCheckBox fitBox = new JCheckBox("Fit to page", true);
        fitBox.addActionListener(e -> drawPanel.setFitToPage(fitBox.isSelected()));
        JButton printButton = new JButton("Print");
        printButton.addActionListener(e -> {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(drawPanel);
            // printDialog returns false when the user cancels, and then nothing is printed.
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    // The error dialog is centred on the button.
                    JOptionPane.showMessageDialog(printButton, ex.getMessage());
                }
            }
        });

        JPanel controls = new JPanel();
        controls.add(methodBox);
        controls.add(fitBox);
        controls.add(printButton);
        // The two panels share the centre area in two equal columns.
        JPanel panels = new JPanel(new GridLayout(1, 2));
        panels.add(scrollPane);
        panels.add(texturePanel);

        JFrame frame = new JFrame("customPanels example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panels, BorderLayout.CENTER);
        frame.add(controls, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }
}
