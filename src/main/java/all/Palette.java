/*
 * Loads every file in the BlocsImage folder as a block image, and finds a block's image from its
 * colour by matching the file name "r,g,b.png". BlocsName and blocImage are parallel arrays filled
 * in the same order, so a name's index is its image's index.
 */
package all;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Palette {
    public String[] collidedBlocs;
    public String[] decorBlocs;
    public String[] Entity;
    public String[] invisibleEntity;
    public String[] BlocsName;
    public BufferedImage[] blocImage;
    private BufferedImage DefaultImage;

    public Palette() {
        try {
            this.DefaultImage = ImageIO.read(new File("NEW.png"));
        } catch (Exception e) {
        }
        setupBloc();
    }

    public void setupBloc() {
        File folder = new File("BlocsImage/");
        File[] imagesFile = folder.listFiles();
        BlocsName = new String[imagesFile.length];
        blocImage = new BufferedImage[imagesFile.length];
        for (int i = 0; i < imagesFile.length; i++) {
            System.out.println(imagesFile[i].getName());
            // A file ImageIO cannot read leaves a null image here, which getSkin returns just like
            // a missing block.
            BlocsName[i] = imagesFile[i].getName();
            System.out.println(imagesFile[i].getName());
            try {
                blocImage[i] = ImageIO.read(imagesFile[i]);
            } catch (Exception e) {
            }
        }
    }

    public BufferedImage getSkin(Color color) {
        // A red channel of 0, black included, means no block. Otherwise Color(12,34,56), for
        // example, is looked up as "12,34,56.png".
        if (color == null || color.getRed() == 0) {
            return null;
        }
        String strWay = String.format("%d,%d,%d.png", color.getRed(), color.getGreen(),
                color.getBlue());

        if (color.getRed() != 255) {
            System.out.println(strWay + " " + color.toString());
        }

        // The first equal name wins, and no match returns null.
        for (int i = 0; i < BlocsName.length; i++) {
            if (BlocsName[i].equals(strWay)) {
                return blocImage[i];
            }
        }
        return null;
    }
}
