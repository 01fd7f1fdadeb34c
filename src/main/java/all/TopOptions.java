/*
 * Builds the top toolbar that acts on a RoomPanel's grid: a preview of the current block, ERASE
 * ALL, NEW, a room name field and SAVE. The handlers read roomPanel.bitmap when clicked, so they
 * work on whatever grid the panel holds then. SAVE turns the grid into a PNG with one pixel per
 * cell, the form the home window's open button reads, so a saved room can be reopened.
 */
package all;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TopOptions extends JPanel {

	RoomPanel roomPanel;

	JButton nouvel;
	JButton eraseAll;
	JButton save;
	JTextField name;
	JLabel currentBloc;

	int w;
	int h;

	public TopOptions(int w, int h, RoomPanel room) {
		this.roomPanel = room;
		setLayout(null);
		setBounds(0, 0, w, h);
		nouvel = new JButton("NEW");
		eraseAll = new JButton("ERASE ALL");
		save = new JButton("SAVE");
		currentBloc = new JLabel(new ImageIcon("Plat.png"));
		name = new JTextField("ROOM_*");
		this.w = w;
		this.h = h;
		setup();
	}

	private void setup() {
		Font font = new Font("Arial", Font.PLAIN, 30);

		eraseAll.setFont(font);
		nouvel.setFont(font);
		name.setFont(font);
		name.setHorizontalAlignment(JTextField.CENTER);
		save.setFont(font);
		currentBloc.setFont(font);
		currentBloc.setHorizontalAlignment(JLabel.CENTER);
		currentBloc.setIcon(new ImageIcon(roomPanel.palette.getSkin(roomPanel.currentBloc)));

		// Each control starts at the previous one's right edge, and the widths w/10, w/4, w/10,
		// 4w/10 and 3w/20 add up to the full width.
		currentBloc.setBounds(0, 0, w/10, h);
		eraseAll.setBounds(currentBloc.getX()+currentBloc.getWidth(), 0, w/4, h);
		nouvel.setBounds(eraseAll.getX()+eraseAll.getWidth(), 0, w/10, h);
		name.setBounds(nouvel.getX()+nouvel.getWidth(), 0, w*4/10, h);
		save.setBounds(name.getX()+name.getWidth(), 0, w*3/20, h);

		
		eraseAll.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				// OK_OPTION has the same value as YES_OPTION, so choosing Yes confirms.
				if(JOptionPane.showConfirmDialog(null, "Êtes-vous de vouloir tout effacer ?") == JOptionPane.OK_OPTION){
					// The fresh grid is filled with Color.white, the empty cell a right click leaves.
					roomPanel.bitmap = new Color[roomPanel.bitmap.length][roomPanel.bitmap[0].length];
					for (Color[] column : roomPanel.bitmap) Arrays.fill(column, Color.white);
					roomPanel.repaint();
				}
			}
		});
		
		
		nouvel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a second editor of the typed size, in the same "20X15" form as the home
				// screen, and leaves this window open.
				String answer = JOptionPane
						.showInputDialog("Entrez les dimensions de cette salle {Longeur}X{Hauteur}");
				if (answer == null)
					return;
				String[] answers = answer.split("X");
				if (answers.length != 2) {
					JOptionPane.showMessageDialog(null, "Bad Format",
							"Input Format Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				try {
					new EditFrame(Integer.parseInt(answers[0]),
							Integer.parseInt(answers[1]));
				} catch (Exception e2) {
					JOptionPane.showMessageDialog(null, "Bad Input",
							"Input Data Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		save.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The file goes in the working directory, named after the field: "ROOM_1" gives
				// "ROOM_1.png".
				File file = new File(name.getText()+".png");
				try {
					// reading fails when the file does not exist yet
					ImageIO.read(file);
					// This is reached whenever reading does not throw; any answer other than Yes
					// ends the save and keeps the old file.
					if(JOptionPane.showConfirmDialog(null, file.getName()+"existe déjà , voulez-vous l'effacer ?") != JOptionPane.OK_OPTION)
						return;
				} catch (IOException e2) {
					// On a read failure the trace is printed and the save goes on without a
					// prompt.
					e2.printStackTrace();
				}
				BufferedImage img = new BufferedImage(roomPanel.bitmap.length, roomPanel.bitmap[0].length, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				
				for(int i = 0 ; i < roomPanel.bitmap.length ; i++)
				for(int j = 0 ; j < roomPanel.bitmap[0].length ; j++){
				  g.setColor(roomPanel.bitmap[i][j]);
				  // Each cell becomes exactly one pixel, so the image has the grid's size and each
				  // pixel keeps its cell's colour.
				  g.fillRect(i, j, 1, 1);
				}
				g.dispose();
				
				try {
					ImageIO.write(img, "png", file);
				} catch (IOException e1) {
					e1.printStackTrace();
					// A write failure is reported in a dialog, and the grid is left unchanged.
					JOptionPane.showMessageDialog(null, "Impossible d'enregistrer " + file.getName(),
							"Save Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		add(currentBloc);
		add(eraseAll);
		add(nouvel);
		add(name);
		add(save);
	}

}
