/*
 * Shows the bottom strip of block buttons, one per file in the palette's block folder. A click
 * sets the room panel's current colour and the toolbar's preview icon. The colour comes from the
 * file name, read as red,green,blue plus extension, the same form Palette.getSkin looks up. The
 * two arrows slide the whole row by one panel width.
 */
package all;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BlocChoice extends JPanel {

	RoomPanel roomPanel;
	int buttonDimension;
	Palette palette;
	JButton[] buttonList;
	
	JButton leftArrow;
	JButton rightArrow;
	
	TopOptions top;

	public BlocChoice(int h, int w, RoomPanel roomPanel,TopOptions top) {
		this.roomPanel = roomPanel;
		this.top = top;
		setLayout(null);
		setBackground(Color.darkGray);
		// h is a tenth of the screen height in EditFrame, so y = 9h places the strip in the bottom
		// tenth.
		setBounds(0, h * 9, w, h);

		buttonDimension = h;
		palette = roomPanel.palette;

		buttonList = new JButton[palette.BlocsName.length];

		leftArrow = new JButton("<");
		rightArrow = new JButton(">");

		leftArrow.setBounds(0, 0, h / 2, h);
		rightArrow.setBounds(w - h / 2, 0, h / 2, h);

		add(leftArrow);
		add(rightArrow);

		setupScroll();
	}

	protected void setupScroll() {
		this.leftArrow.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				scroll(-1);
			}
		});

		this.rightArrow.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				scroll(1);
			}
		});

		// The first button starts at h/2, just right of the left arrow, and each later one is
		// placed h further along.
		Rectangle r = new Rectangle(buttonDimension /2, 0, buttonDimension, buttonDimension);
		
		for (int i = 0; i < buttonList.length; i++) {
			buttonList[i] = new JButton();
			buttonList[i].setBounds(r);
			   // The mnemonic stores the button's index, which the shared handler reads back to
			   // find the file name.
			   buttonList[i].setMnemonic(i);
			buttonList[i].addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					   int index = ((JButton) e.getSource()).getMnemonic();
					  String str = palette.BlocsName[index];
					  String[] strTab = str.split(",");
					  // Example: "12,34,56.png" splits into 12, 34 and "56.png", and the regex
					  // ".p" cuts the last part to "56", giving Color(12,34,56).
					  strTab[2]=strTab[2].split(".p")[0];
					roomPanel.setCurrentBloc(new Color(Integer.parseInt(strTab[0]),Integer.parseInt(strTab[1]),Integer.parseInt(strTab[2])));
					top.currentBloc.setIcon(new ImageIcon("BlocsImage/"+palette.BlocsName[index]));
				}
			});
			buttonList[i].setIcon(new ImageIcon("BlocsImage/"+palette.BlocsName[i]));

			r.x += buttonDimension;
			add(buttonList[i]);
		}
	}

	public void scroll(int sens) {

		for (JButton b : buttonList) {
			Rectangle r = b.getBounds();
			// scroll(-1) subtracts the panel width from every x, moving the row one page left;
			// scroll(1) moves it back.
			r.x += getWidth() * sens;
			b.setBounds(r);
		}
		this.revalidate();

	}

}
