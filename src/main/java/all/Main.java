/*
 * Starts the program with a full-screen home window offering two choices: create a room of a typed
 * size, or open a PNG as a room. Either choice builds an EditFrame and disposes the home window
 * only after that constructor returns. On any error the home window stays up and shows a message
 * dialog instead. Buttons and captions are placed by fractions of the screen size, with no layout
 * manager.
 */
package all;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class Main {

    public static void main(final String[] args) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        final JFrame firstFrame = new JFrame();

        firstFrame.setSize(screenSize);
        firstFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        firstFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        firstFrame.setUndecorated(true);
        firstFrame.setResizable(false);

        final JPanel firstPanel = new JPanel();
        firstFrame.add(firstPanel);
        firstPanel.setLayout(null);
        firstPanel.setBackground(Color.darkGray);

        JButton nouveau = new JButton(new ImageIcon("NEW.png"));
        nouveau.setBorder(BorderFactory.createEtchedBorder());
        // Each button is a third of the screen wide, at one ninth and five ninths across and two
        // fifths down; the captions sit one fifth lower, at three fifths.
        nouveau.setBounds(screenSize.width / 9, screenSize.height * 2 / 5, screenSize.width / 3,
                screenSize.height / 5);
        nouveau.setBackground(Color.darkGray);
        nouveau.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The answer must be width and height joined by a capital X: "20X15" gives a 20 by
                // 15 room. A cancelled dialog returns null and does nothing.
                String answer = JOptionPane
                        .showInputDialog("Entrez les dimensions de cette salle {Longeur}X{Hauteur}");
                if (answer == null)
                    return;
                String[] answers = answer.split("X");
                // A lowercase "x" or no separator leaves a single part, reported as a format
                // error.
                if (answers.length != 2) {
                    JOptionPane.showMessageDialog(firstFrame, "Bad Format",
                            "Input Format Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // A non-numeric part makes parseInt throw, and the catch reports bad input while
                // the home window stays open.
                try {
                    new EditFrame(Integer.parseInt(answers[0]),
                            Integer.parseInt(answers[1]));
                    firstFrame.dispose();
                } catch (Exception e2) {
                    System.out.println(e2);
                    JOptionPane.showMessageDialog(firstFrame, "Bad Input",
                            "Input Data Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        JButton open = new JButton(new ImageIcon("Open.png"));

        open.setBorder(BorderFactory.createEtchedBorder());
        open.setBounds(screenSize.width * 5 / 9, screenSize.height * 2 / 5, screenSize.width / 3,
                screenSize.height / 5);
        open.setBackground(Color.darkGray);
        open.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();

                FileFilter filter = new FileNameExtensionFilter("PNG file", "png");
                fc.setFileFilter(filter);
                // The chooser opens in the working directory, where SAVE also writes its files.
                fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
                int returnVal = fc.showOpenDialog(firstFrame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    try {
                        // The name is cut at the literal ".p", so "room1.png" becomes "room1" for
                        // the name field. ImageIO.read returns null for a format it cannot read,
                        // and that null fails inside EditFrame, landing in the catch below.
                        new EditFrame(ImageIO.read(file), file.getName().split("\\.p")[0]);
                        firstFrame.dispose();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        JOptionPane.showMessageDialog(firstFrame, "Bad Input",
                                "Input Data Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        Font font = new Font("Arial", Font.ITALIC, 40);
        JLabel Lnouveau = new JLabel("Créer une nouvelle salle");
        JLabel Lopen = new JLabel("Editer une salle à partir d'une image");
        Lopen.setHorizontalAlignment(JLabel.CENTER);
        Lnouveau.setHorizontalAlignment(JLabel.CENTER);
        Lopen.setForeground(Color.white);
        Lnouveau.setForeground(Color.white);
        Lopen.setFont(font);
        Lnouveau.setFont(font);
        Lnouveau.setBounds(screenSize.width / 9, screenSize.height * 3 / 5, screenSize.width / 3,
                screenSize.height / 5);
        Lopen.setBounds(screenSize.width * 5 / 9, screenSize.height * 3 / 5, screenSize.width / 3,
                screenSize.height / 5);

        firstPanel.add(Lnouveau);
        firstPanel.add(Lopen);
        firstPanel.add(open);
        firstPanel.add(nouveau);
        firstFrame.setVisible(true);
    }

}
