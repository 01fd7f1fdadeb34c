/*
 * Holds the room as a grid of colours, one per source image pixel, and draws each cell as its
 * palette image at the current cell size and pan offset. Left click writes the current block,
 * right click writes white, and middle click resets pan and zoom. The wheel zooms and the arrow
 * keys pan. The toolbar and block strip read and replace bitmap and currentBloc directly.
 */
package all;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class RoomPanel extends JPanel implements MouseListener, MouseWheelListener, KeyListener {

	Color[][] bitmap;
	Palette palette;
	int zoom = 3;
	int bloc_H;
	final int defaultH;
	int lx = 0;
	int ly = 0;
	int[] saveMousePos = new int[2];

	Color currentBloc = new Color(1, 1, 0);

	public RoomPanel(int w, int h, BufferedImage room, Palette palette) {
		super();
		setBackground(Color.gray);
		this.palette = palette;
		bitmap = new Color[room.getWidth()][room.getHeight()];
		// The cell size fits the longer side into the panel height: a 20 by 15 room in an 864
		// pixel panel gives 864/20 = 43.
		bloc_H = h / Math.max(bitmap.length, bitmap[0].length);
		defaultH = bloc_H;


		for (int i = 0; i < bitmap.length; i++) {
			for (int j = 0; j < bitmap[0].length; j++) {
				bitmap[i][j] = new Color(room.getRGB(i, j));
			}
		}

	}

	public void setCurrentBloc(Color bloc){
		     currentBloc = bloc;
			 System.out.println(bloc);
			
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage bloc;

		// This left margin centres the grid: a 1920 wide panel with 20 cells of 43 gives
		// (1920-860)/2 = 530.
		int decal = (getWidth() - (bitmap.length * bloc_H)) / 2;

		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(decal + lx, ly, bitmap.length * bloc_H, bitmap[0].length * bloc_H);
		g.setColor(Color.black);
		g.drawRect(decal + lx, ly, bitmap.length * bloc_H, bitmap[0].length * bloc_H);

		for (int i = 0; i < bitmap.length; i++) {
			for (int j = 0; j < bitmap[0].length; j++) {
				if (bitmap[i][j] != Color.white) {
					bloc = palette.getSkin(bitmap[i][j]);
					if (bloc != null)
						g.drawImage(bloc.getScaledInstance(bloc_H, bloc_H, Image.SCALE_SMOOTH), lx + decal + i * bloc_H,
								ly + j * bloc_H, bloc_H, bloc_H, null);
				}
			}
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		if (e.getButton() == MouseEvent.BUTTON2) {
			lx = 0;
			ly = 0;
			bloc_H = defaultH;
		}

		// Events come from the frame, so x is made relative to the grid's left edge and y drops
		// the toolbar height. getHeight()/8 equals that height because the panel is eight tenths
		// of the screen and the toolbar one tenth: 864/8 = 108 on a 1080 pixel screen.
		x -= (this.getWidth() - (bitmap.length * bloc_H)) / 2 + lx;
		y -= ly ;

		if (e.getButton() == MouseEvent.BUTTON1) {
			// A click outside the grid gives an out-of-range index, and the exception ends the
			// call with no change or repaint.
			try {
				if(bitmap[x / bloc_H][(y-getHeight()/8) / bloc_H] == currentBloc) return;
			} catch (Exception e2) {
				return;
			}
			bitmap[x / bloc_H][(y-getHeight()/8) / bloc_H] = currentBloc;

		} else if (e.getButton() == MouseEvent.BUTTON3) {
			try {
				if(bitmap[x / bloc_H][(y-getHeight()/8) / bloc_H] == Color.white) return;
			} catch (Exception e2) {
				return;
			}
			bitmap[x / bloc_H][(y-getHeight()/8) / bloc_H] = Color.white;
		}
		this.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The frame takes the focus back from the buttons so the arrow keys reach its KeyListener.
		e.getComponent().requestFocusInWindow();
		mouseClicked(e);
		saveMousePos[0] = e.getX() - (this.getWidth() - (bitmap.length * bloc_H)) / 2 + lx;
		saveMousePos[1] = e.getY();
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// The cursor's offset from the panel centre is converted to cells, signed by the wheel
		// direction, then added to lx. Example: 430 pixels right with 43 pixel cells and one notch
		// down moves lx by 10 and shrinks cells from 43 to 40.
		int decalX = e.getX() - getWidth() / 2;
		
		decalX /= bloc_H;
		decalX *= e.getWheelRotation();
		
		lx += decalX;

		// Each wheel notch changes the cell size by zoom pixels, down to one pixel.
		bloc_H = Math.max(1, bloc_H - e.getWheelRotation() * zoom);
		this.repaint();

	}

	@Override
	public void keyTyped(KeyEvent k) {

		// getKeyCode of a typed event is VK_UNDEFINED, so this switch matches nothing and only
		// repaints.
		switch (k.getKeyCode()) {
		case KeyEvent.VK_UP:
			ly -= zoom;
			break;
		case KeyEvent.VK_DOWN:
			ly += zoom;
			break;
		case KeyEvent.VK_RIGHT:
			lx -= zoom;
			break;
		case KeyEvent.VK_LEFT:
			lx += zoom;
			break;
		}

		repaint();
		System.out.println("e");

	}

	@Override
	public void keyPressed(KeyEvent k) {
		// Press and release each apply the shift, so one tap of an arrow moves the view 2 × zoom =
		// 6 pixels.
		switch (k.getKeyCode()) {
		case KeyEvent.VK_UP:
			ly -= zoom;
			break;
		case KeyEvent.VK_DOWN:
			ly += zoom;
			break;
		case KeyEvent.VK_RIGHT:
			lx -= zoom;
			break;
		case KeyEvent.VK_LEFT:
			lx += zoom;
			break;
		}

		repaint();
		System.out.println("e");

	}

	@Override
	public void keyReleased(KeyEvent k) {
		switch (k.getKeyCode()) {
		case KeyEvent.VK_UP:
			ly -= zoom;
			break;
		case KeyEvent.VK_DOWN:
			ly += zoom;
			break;
		case KeyEvent.VK_RIGHT:
			lx -= zoom;
			break;
		case KeyEvent.VK_LEFT:
			lx += zoom;
			break;
		}

		repaint();
		System.out.println("e");

	}

}
