/*
 * Builds the full-screen editor from either a blank size or a loaded image. It stacks the toolbar
 * in the top tenth, the room grid in the middle eight tenths and the block strip in the bottom
 * tenth. The room panel is created first because the toolbar and the strip read its palette and
 * current block, and the strip also updates the toolbar's icon.
 */
package all;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class EditFrame extends JFrame {

	public EditFrame(int w, int h) {

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize);

		setExtendedState(MAXIMIZED_BOTH);
		setUndecorated(true);
		setResizable(false);
		setLayout(null);

		BufferedImage room = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// A new TYPE_INT_RGB image starts black; filling it white gives every cell the empty
		// colour that right clicks and ERASE ALL write.
		fillWhite(room);

		RoomPanel roomPanel = new RoomPanel(screenSize.width, screenSize.height * 8 / 10, room, new Palette());
		TopOptions top = new TopOptions(screenSize.width, screenSize.height / 10,roomPanel);

		// The frame, not the panel, receives mouse and key events, so RoomPanel works in frame
		// coordinates and removes the toolbar height itself.
		addMouseListener(roomPanel);
		addMouseWheelListener(roomPanel);

		roomPanel.setBounds(0, screenSize.height / 10, screenSize.width, screenSize.height * 8 / 10);
		add(roomPanel);
		add(new BlocChoice(screenSize.height / 10, screenSize.width, roomPanel,top));
		add(top);

		addKeyListener(roomPanel);
		setVisible(true);
	}

	   public EditFrame(BufferedImage image, String Filename) {

			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setSize(screenSize);

			setExtendedState(MAXIMIZED_BOTH);
			setUndecorated(true);
			setResizable(false);
			setLayout(null);

			RoomPanel roomPanel = new RoomPanel(screenSize.width, screenSize.height * 8 / 10, image, new Palette());
			TopOptions top = new TopOptions(screenSize.width, screenSize.height / 10,roomPanel);
			
			// The field gets the file name without its extension, which SAVE appends again.
			top.name.setText(Filename);

			addMouseListener(roomPanel);
			addMouseWheelListener(roomPanel);
			addKeyListener(roomPanel);

			roomPanel.setBounds(0, screenSize.height / 10, screenSize.width, screenSize.height * 8 / 10);
			add(roomPanel);
			add(new BlocChoice(screenSize.height / 10, screenSize.width, roomPanel,top));
			add(top);

			setVisible(true);
	   }

	private void fillWhite(BufferedImage img) {
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
	}

}
