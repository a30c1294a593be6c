/*
 * Resizes image files and masks them into rounded shapes using AWT, ImageIO and a GIF
 * encoder/decoder pair. The file-based resize checks the source, then either decodes a GIF and
 * re-encodes every frame, or reads one image through ImageIO. Both paths hand each image to the
 * private resize, which computes a scaled size, optionally center-crops to the target and redraws
 * into a BufferedImage that matches the source's pixel layout. The file-based createRoundImage
 * reads an image, masks it with the in-memory createRoundImage and always writes PNG.
 */
package com.calrefen.image;

import com.calrefen.Path;
import com.madgag.gif.fmsware.AnimatedGifEncoder;
import com.madgag.gif.fmsware.GifDecoder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

    /**
     * Returns false when the source is missing, has no extension, or (outside GIF) cannot be
     * decoded; otherwise GIF gives true and other formats give ImageIO.write's result. Parent
     * directories of the destination are created before the extension check, so they may exist
     * even when false is returned.
     */
    public static boolean resize(String source, String destination, int width, int height, boolean cut) throws IOException {

        File file = new File(source);
        if (!file.exists()) {
            return false;
        }

        File newFile = new File(destination);
        // getParentFile is null for a bare file name, so directories are only created when a
        // parent path exists.
        if (newFile.getParentFile() != null && !newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        // The source extension is also the ImageIO format name used when writing, so the output
        // format follows the source file and not the destination name.
        String extension = Path.getExtension(file.getPath());
        if (extension == null || extension.isEmpty()) {
            return false;
        }

        boolean flag = false;
        // GIF input is re-encoded frame by frame so animation and per-frame delays survive.
        if (extension.equalsIgnoreCase("gif")) {

            FileOutputStream fos = new FileOutputStream(destination);
            AnimatedGifEncoder ge = new AnimatedGifEncoder();
            // A repeat count of 0 makes the encoded GIF loop forever; finish must run after the
            // last frame to complete the file before the stream is flushed.
            ge.setRepeat(0);
            ge.start(fos);

            GifDecoder gd = new GifDecoder();
            gd.read(source);

            int n = gd.getFrameCount();
            // The GIF's overall frame size is passed as the source size for every frame, so all
            // frames share one scale and crop.
            int h = (int) gd.getFrameSize().getHeight();
            int w = (int) gd.getFrameSize().getWidth();

            for (int i = 0; i < n; i++) {
                BufferedImage frame = gd.getFrame(i);
                BufferedImage img = resize(frame, w, h, width, height, cut);
                // The delay is set before addFrame so each new frame keeps the timing of its
                // source frame.
                ge.setDelay(gd.getDelay(i));
                ge.addFrame(img);
            }
            ge.finish();
            fos.flush();
            flag = true;
        } else {
            BufferedImage image = ImageIO.read(file);
            // ImageIO.read returns null when no installed reader recognises the file.
            if (image == null) {
                return false;
            }
            int h = image.getHeight();
            int w = image.getWidth();
            BufferedImage img = resize(image, w, h, width, height, cut);
            flag = ImageIO.write(img, extension, newFile);
        }
        return flag;
    }

    /**
     * Returns false for a missing source, an empty extension or an undecodable image. Output is
     * always PNG so the transparent corners survive, whatever the destination's name.
     */
    public static boolean createRoundImage(String source, String destination) throws IOException {

        File file = new File(source);
        boolean flag = false;

        if (file.exists()) {
            File newFile = new File(destination);
            if (newFile.getParentFile() != null && !newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }

            String extension = Path.getExtension(file.getPath());
            if (extension != null && !extension.isEmpty()) {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    flag = ImageIO.write(createRoundImage(image), "png", newFile);
                }
            }

        }

        return flag;
    }

    /**
     * The arc diameter is the longer side, e.g. 800 for an 800x400 image, which is at least each
     * side, so corners round as fully as the shape allows; a square image gives a circle.
     */
    public static BufferedImage createRoundImage(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage roundImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = roundImg.createGraphics();
        int i = width > height ? width : height;

        // Src writes the white shape fully opaque onto the transparent ARGB canvas, leaving every
        // pixel outside it transparent.
        g2.setComposite(AlphaComposite.Src);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.WHITE);
        g2.fill(new RoundRectangle2D.Float(0, 0, width, height, i, i));
        // SrcAtop paints the image only where the canvas already has alpha, so it shows inside the
        // shape, and antialiased edge pixels keep partial alpha.
        g2.setComposite(AlphaComposite.SrcAtop);
        g2.drawImage(image, 0, 0, null);
        g2.dispose();

        return roundImg;
    }

    /**
     * A target side of 0 with the other positive keeps the aspect ratio: source 1000x500 to 0x200
     * gives 400x200. With both sides positive, for source 1000x500 and target 400x400 (a=2, b=1):
     * without cut the image fits inside as 400x200; with cut it covers the box as 800x400 and is
     * cropped at x offset 200 to 400x400. Any other pair is passed through unchanged.
     */
    private static BufferedImage resize(BufferedImage source, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, boolean cut) {

        // size the image is scaled to before an optional crop to the target size
        int scaledWidth;
        int scaledHeight;
        if (targetWidth == 0 && targetHeight > 0) {
            scaledWidth = (int) ((float) sourceWidth * ((float) targetHeight / sourceHeight));
            scaledHeight = targetHeight;
        } else if (targetHeight == 0 && targetWidth > 0) {
            scaledHeight = (int) (sourceHeight * ((float) targetWidth / sourceWidth));
            scaledWidth = targetWidth;
        } else if (targetHeight > 0 && targetWidth > 0) {
            float a = (float) sourceWidth / sourceHeight;
            float b = (float) targetWidth / targetHeight;
            // Without cut the side whose ratio limits the image matches the target and the other
            // shrinks, so the whole image fits inside the box.
            if (!cut) {
                if (a < b) {
                    scaledWidth = (int) (a * targetHeight);
                    scaledHeight = targetHeight;
                } else {
                    scaledHeight = (int) (targetWidth / a);
                    scaledWidth = targetWidth;
                }
            } else {
                // With cut the other side is matched instead, so the scaled image covers the box
                // and overflows on one axis.
                if (a < b) {
                    scaledHeight = (int) (targetWidth / a);
                    scaledWidth = targetWidth;
                } else {
                    scaledWidth = (int) (a * targetHeight);
                    scaledHeight = targetHeight;
                }
            }
        } else {
            scaledWidth = targetWidth;
            scaledHeight = targetHeight;
        }

        Image image = source.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);

        // Cropping happens only when cut and both target sides are positive; otherwise the output
        // takes the scaled size.
        if (cut && targetWidth > 0 && targetHeight > 0) {
            // The offsets center the crop window, e.g. (800 - 400) / 2 = 200 horizontally and 0
            // vertically.
            CropImageFilter filter = new CropImageFilter((scaledWidth - targetWidth) / 2, (scaledHeight - targetHeight) / 2, targetWidth, targetHeight);
            image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
        } else {
            targetWidth = scaledWidth;
            targetHeight = scaledHeight;
        }

        int type = source.getType();

        BufferedImage target = null;
        // A BufferedImage cannot be built from TYPE_CUSTOM alone, and building an indexed image by
        // type would not carry the source palette, so a raster is made from the source's own color
        // model.
        if (type == BufferedImage.TYPE_CUSTOM || source.getColorModel() instanceof IndexColorModel) {
            ColorModel cm = source.getColorModel();
            WritableRaster raster = cm.createCompatibleWritableRaster(targetWidth, targetHeight);
            boolean alphaPremultiplied = cm.isAlphaPremultiplied();
            target = new BufferedImage(cm, raster, alphaPremultiplied, null);
        } else {
            target = new BufferedImage(targetWidth, targetHeight, type);
        }

        Graphics2D g = target.createGraphics();
        // The (possibly cropped) image is drawn at the target size onto the new buffer, which
        // becomes the result.
        g.drawImage(image, 0, 0, targetWidth, targetHeight, null);
        g.dispose();
        return target;
    }

    /**
     * Sample run: crops one image to 800x800 from its center, then turns the result into a rounded
     * PNG.
     */
    public static void main(String[] arg) throws IOException {
        ImageUtils.resize("/Users/someone/Desktop/1.jpg", "/Users/someone/Desktop/11.jpg", 800, 800, true);
        ImageUtils.createRoundImage("/Users/someone/Desktop/11.jpg", "/Users/someone/Desktop/22.png");
    }
}
