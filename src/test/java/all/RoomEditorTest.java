/*
 * Tests of the room editor run end to end: each one opens the start screen or an editor frame,
 * works it as a user would, and then reads back the editor's fields or the images it saved. The
 * test thread and the Swing event thread run side by side, so until and find poll instead of
 * reading once. press queues a click so that a modal dialog it opens does not block, and answer
 * then closes that dialog by setting its option pane's value. closeAll disposes every window after
 * each test so the next search cannot match stale components.
 */
package all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the editor under a real display (Xvfb): buttons through doClick, the room through Robot
 * clicks, wheel and keys on the frame, dialogs by answering their JOptionPane.
 */
public class RoomEditorTest {

	/**
	 * Same colour as the block whose button icon is "BlocsImage/200,50,50.png", so placeRed can
	 * check the cell it fills.
	 */
	static final Color RED = new Color(200, 50, 50);
	final Robot robot;

	public RoomEditorTest() throws Exception {
		robot = new Robot();
		// Each generated event is followed by a 30 ms pause, giving the event queue time to handle
		// moves, presses and keys.
		robot.setAutoDelay(30);
	}

	@After
	public void closeAll() throws Exception {
		// Runs on the event thread and waits for it to finish, so every window is gone before the
		// next test starts.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for about 5 seconds; the last check counts a condition
	 * that became true during the final sleep.
	 */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		return condition.getAsBoolean();
	}

	/**
	 * Depth-first search in component order that returns the first showing match, or null when
	 * nothing matches.
	 */
	static <T> T search(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing() && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = search((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for a showing component of that type, in any window, that passes the test. */
	static <T> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
		// One-element array lets the polling lambda hand its result out, since a lambda can
		// capture only effectively final locals.
		Object[] found = new Object[1];
		assertTrue("no " + type.getSimpleName(), until(() -> {
			for (Window w : Window.getWindows())
				if (found[0] == null && w.isShowing())
					found[0] = search(w, type, test);
			return found[0] != null;
		}));
		return type.cast(found[0]);
	}

	static JButton button(String text) throws InterruptedException {
		// Icon-only buttons are matched by their ImageIcon description, so an image path such as
		// "NEW.png" works like a label.
		return find(JButton.class, b -> text.equals(b.getText()) || b.getIcon() instanceof ImageIcon
				&& text.equals(((ImageIcon) b.getIcon()).getDescription()));
	}

	/** Clicks later, so that a modal dialog it opens does not block the test. */
	static void press(AbstractButton b) {
		// Calling doClick directly from the test would block until a modal dialog opened by the
		// listener closed; invokeLater returns at once.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Answers the showing dialog whose message starts with that text. */
	static void answer(String message, Object input, int value) throws Exception {
		// String.valueOf lets a message that is not a String still be compared by prefix.
		JOptionPane pane = find(JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(message));
		SwingUtilities.invokeAndWait(() -> {
			// Only input dialogs need an input value; for confirm and message dialogs null leaves
			// it unset.
			if (input != null)
				pane.setInputValue(input);
			// Setting the value closes the dialog as if the user had chosen that option.
			pane.setValue(value);
		});
	}

	static RoomPanel editor() throws Exception {
		// Builds a 40 by 20 room directly, skipping the start screen.
		SwingUtilities.invokeAndWait(() -> new EditFrame(40, 20));
		return find(RoomPanel.class, p -> true);
	}

	void click(RoomPanel room, int i, int j, int buttonMask) {
		// Waits for pending layout first, so the screen location and size read next are current.
		robot.waitForIdle();
		Point o = room.getLocationOnScreen();
		// The grid is centred horizontally: with a 1000 px panel, 40 columns and bloc_H 20, decal
		// is (1000 - 800) / 2 = 100. The pan offsets lx and ly and half a cell are then added to
		// aim at the cell's centre.
		int decal = (room.getWidth() - room.bitmap.length * room.bloc_H) / 2;
		robot.mouseMove(o.x + decal + room.lx + i * room.bloc_H + room.bloc_H / 2,
				o.y + room.ly + j * room.bloc_H + room.bloc_H / 2);
		robot.mousePress(buttonMask);
		robot.mouseRelease(buttonMask);
		robot.waitForIdle();
	}

	void placeRed(RoomPanel room, int i, int j) throws Exception {
		// invokeAndWait makes red the current block before the Robot clicks.
		SwingUtilities.invokeAndWait(button("BlocsImage/200,50,50.png")::doClick);
		click(room, i, j, InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(until(() -> RED.equals(room.bitmap[i][j])));
	}

	/**
	 * Key presses go to the focused component, so callers first click inside the room.
	 */
	void pressDown(int times) {
		for (int i = 0; i < times; i++) {
			robot.keyPress(KeyEvent.VK_DOWN);
			robot.keyRelease(KeyEvent.VK_DOWN);
		}
		robot.waitForIdle();
	}

	/**
	 * Any failure to read the file or the pixel returns 0, which matches neither white nor red, so
	 * a poll keeps waiting.
	 */
	static int pixel(File file, int x, int y) {
		try {
			return ImageIO.read(file).getRGB(x, y);
		} catch (Exception e) {
			return 0;
		}
	}

	@Test
	public void startScreenOffersTwoChoices() throws Exception {
		Main.main(null);
		find(JLabel.class, l -> l.getText().equals("Créer une nouvelle salle"));
		find(JLabel.class, l -> l.getText().equals("Editer une salle à partir d'une image"));
		button("NEW.png");
		button("Open.png");
	}

	@Test
	public void newRoomChecksTheSizeThenOpensTheEditor() throws Exception {
		Main.main(null);
		JButton nouveau = button("NEW.png");
		Window start = SwingUtilities.getWindowAncestor(nouveau);
		press(nouveau);
		// Lowercase "x" is rejected as Bad Format and "aX3" as Bad Input; the start window stays
		// open until "40X20" is accepted.
		answer("Entrez", "40x20", JOptionPane.OK_OPTION);
		answer("Bad Format", null, JOptionPane.OK_OPTION);
		press(nouveau);
		answer("Entrez", "aX3", JOptionPane.OK_OPTION);
		answer("Bad Input", null, JOptionPane.OK_OPTION);
		assertTrue(start.isShowing());
		press(nouveau);
		answer("Entrez", "40X20", JOptionPane.OK_OPTION);
		RoomPanel room = find(RoomPanel.class, p -> true);
		assertEquals(40, room.bitmap.length);
		assertEquals(20, room.bitmap[0].length);
		// Once the editor opens, the start window is disposed and is no longer displayable.
		assertTrue(until(() -> !start.isDisplayable()));
	}

	@Test
	public void opensAnImageAsARoomNamedAfterTheFile() throws Exception {
		// 3 by 2 image with only pixel (1,0) red, which checks that bitmap is indexed by column
		// first.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 0, RED.getRGB());
		File file = new File("target/map.png").getAbsoluteFile();
		ImageIO.write(image, "png", file);
		Main.main(null);
		press(button("Open.png"));
		JFileChooser chooser = find(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		RoomPanel room = find(RoomPanel.class, p -> true);
		assertEquals(3, room.bitmap.length);
		assertEquals(RED, room.bitmap[1][0]);
		// The name field shows the file name without its ".png" extension.
		assertEquals("map", find(TopOptions.class, t -> true).name.getText());
	}

	@Test
	public void choosingABlockMakesItCurrentAndShowsIt() throws Exception {
		RoomPanel room = editor();
		SwingUtilities.invokeAndWait(button("BlocsImage/50,50,200.png")::doClick);
		assertEquals(new Color(50, 50, 200), room.currentBloc);
		TopOptions top = find(TopOptions.class, t -> true);
		assertEquals("BlocsImage/50,50,200.png", ((ImageIcon) top.currentBloc.getIcon()).getDescription());
	}

	@Test
	public void arrowsShiftTheStripByItsWidth() throws Exception {
		editor();
		BlocChoice strip = find(BlocChoice.class, s -> true);
		int x = strip.buttonList[0].getX();
		SwingUtilities.invokeAndWait(strip.rightArrow::doClick);
		// The right arrow moves every button right by exactly the strip's width, and the left
		// arrow moves it back.
		assertEquals(x + strip.getWidth(), strip.buttonList[0].getX());
		SwingUtilities.invokeAndWait(strip.leftArrow::doClick);
		assertEquals(x, strip.buttonList[0].getX());
	}

	@Test
	public void leftClickPlacesRightClickClears() throws Exception {
		RoomPanel room = editor();
		placeRed(room, 3, 2);
		click(room, 3, 2, InputEvent.BUTTON3_DOWN_MASK);
		// Compared with == against Color.white, so a cleared cell must hold that exact constant.
		assertTrue(until(() -> room.bitmap[3][2] == Color.white));
	}

	@Test
	public void wheelZoomsAndPansMiddleClickResets() throws Exception {
		RoomPanel room = editor();
		Point o = room.getLocationOnScreen();
		// Pointer sits near the top-right corner, so zooming in around it has to pan left, making
		// lx negative.
		robot.mouseMove(o.x + room.getWidth() - 10, o.y + 10);
		robot.mouseWheel(-1);
		assertTrue(until(() -> room.bloc_H == room.defaultH + room.zoom));
		assertTrue(room.lx < 0);
		click(room, 0, 0, InputEvent.BUTTON2_DOWN_MASK);
		assertTrue(until(() -> room.bloc_H == room.defaultH && room.lx == 0));
		// Ten steps out go past the smallest size, and bloc_H stops at 1.
		robot.mouseWheel(10);
		assertTrue(until(() -> room.bloc_H == 1));
	}

	@Test
	public void arrowKeysPanAfterAClickInTheRoom() throws Exception {
		RoomPanel room = editor();
		placeRed(room, 3, 2);
		pressDown(1);
		// One down press moves ly by 2 * zoom; ten presses move it by 20 * zoom.
		assertTrue(until(() -> room.ly == 2 * room.zoom));
	}

	@Test
	public void clickAfterAVerticalPanHitsTheCellUnderThePointer() throws Exception {
		RoomPanel room = editor();
		placeRed(room, 3, 2);
		pressDown(10);
		assertTrue(until(() -> room.ly == 20 * room.zoom));
		// click adds ly, so the pointer lands where cell (5,5) is drawn after the pan, and the
		// placed cell must be that same one.
		click(room, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(until(() -> RED.equals(room.bitmap[5][5])));
	}

	@Test
	public void eraseAllAsksThenSavesOnlyWhatIsPlacedAfter() throws Exception {
		RoomPanel room = editor();
		placeRed(room, 3, 2);
		JButton erase = button("ERASE ALL");
		press(erase);
		// Answering NO must leave the placed block in the grid.
		answer("Êtes-vous", null, JOptionPane.NO_OPTION);
		robot.waitForIdle();
		assertEquals(RED, room.bitmap[3][2]);
		press(erase);
		answer("Êtes-vous", null, JOptionPane.YES_OPTION);
		assertTrue(until(() -> !RED.equals(room.bitmap[3][2])));
		placeRed(room, 4, 5);
		File file = new File("target/erased.png");
		// Deleting any earlier file first ensures the assertions read this run's output.
		file.delete();
		// The name field is used as a path; SAVE writes it with ".png" added.
		find(TopOptions.class, t -> true).name.setText("target/erased");
		SwingUtilities.invokeAndWait(button("SAVE")::doClick);
		BufferedImage saved = ImageIO.read(file);
		// Counts non-white pixels over the 40 by 20 image; only the red block placed at (4,5)
		// after erasing may remain.
		int others = 0;
		for (int i = 0; i < 40; i++)
			for (int j = 0; j < 20; j++)
				if (saved.getRGB(i, j) != Color.white.getRGB())
					others++;
		assertEquals(1, others);
		assertEquals(RED.getRGB(), saved.getRGB(4, 5));
	}

	@Test
	public void newFromTheEditorOpensAnotherEditor() throws Exception {
		editor();
		Throwable[] thrown = new Throwable[1];
		// Handler is installed on the event thread, so an exception thrown while cancelling the
		// size dialog is caught and checked below.
		SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler((t, x) -> thrown[0] = x));
		press(button("NEW"));
		answer("Entrez", null, JOptionPane.CANCEL_OPTION);
		robot.waitForIdle();
		assertNull(thrown[0]);
		press(button("NEW"));
		answer("Entrez", "10X5", JOptionPane.OK_OPTION);
		find(RoomPanel.class, p -> p.bitmap.length == 10 && p.bitmap[0].length == 5);
	}

	@Test
	public void saveWritesOnePixelPerCellAndOverwritesOnlyOnYes() throws Exception {
		RoomPanel room = editor();
		placeRed(room, 3, 2);
		File file = new File("target/saved.png");
		file.delete();
		find(TopOptions.class, t -> true).name.setText("target/saved");
		JButton save = button("SAVE");
		// No file exists yet, so the save writes without asking and the image can be read right
		// after.
		SwingUtilities.invokeAndWait(save::doClick);
		BufferedImage saved = ImageIO.read(file);
		assertEquals(40, saved.getWidth());
		assertEquals(RED.getRGB(), saved.getRGB(3, 2));
		assertEquals(Color.white.getRGB(), saved.getRGB(0, 0));
		// After the cell is cleared, the file already exists, so the next save asks before
		// overwriting, naming the file.
		click(room, 3, 2, InputEvent.BUTTON3_DOWN_MASK);
		press(save);
		answer("saved.png", null, JOptionPane.NO_OPTION);
		robot.waitForIdle();
		// Answering NO leaves the old red pixel in the file.
		assertEquals(RED.getRGB(), pixel(file, 3, 2));
		press(save);
		answer("saved.png", null, JOptionPane.YES_OPTION);
		// The write happens after the dialog closes, so the pixel is polled until it turns white.
		assertTrue(until(() -> pixel(file, 3, 2) == Color.white.getRGB()));
	}
}
