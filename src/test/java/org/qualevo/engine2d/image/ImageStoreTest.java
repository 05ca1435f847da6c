package org.qualevo.engine2d.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.qualevo.engine2d.Engine2DException;
import org.qualevo.engine2d.image.ImageStore.ImageInfo;
import org.qualevo.engine2d.visualObject.impl.RotatingImage;

class ImageStoreTest {

	/** a 40x20 image: red left half, blue right half */
	static String writePng(Path dir) throws IOException {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 20, 20);
		g.setColor(Color.BLUE);
		g.fillRect(20, 0, 20, 20);
		g.dispose();
		File file = dir.resolve("two.png").toFile();
		ImageIO.write(img, "png", file);
		return file.getPath();
	}

	@Test
	void storesSizedScaledAndResizedCopiesAndReloadsAfterExpiry(@TempDir Path dir) throws IOException {
		String path = writePng(dir);
		ImageInfo own = ImageStore.storeImage(path);
		assertEquals(40, own.getSizex());
		assertEquals(20, own.getSizey());
		BufferedImage image = ImageStore.getImage(own);
		assertEquals(Color.RED.getRGB(), image.getRGB(5, 10));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(35, 10));

		ImageInfo small = ImageStore.storeImage(path, 20, 10);
		assertEquals(20, ImageStore.getImage(small).getWidth());
		assertEquals(10, ImageStore.getImage(small).getHeight());

		// scaled images are kept at SCALED_STORE times the asked size; -1 keeps the aspect ratio
		ImageInfo scaled = ImageStore.storeScaledImage(path, 10);
		assertTrue(scaled.isScaled());
		assertEquals(20, ImageStore.getImage(scaled).getWidth());
		assertEquals(10, ImageStore.getImage(scaled).getHeight());

		ImageInfo resized = ImageStore.storeResizedInstance(own, 80, -1);
		assertEquals(80, resized.getSizex());
		assertEquals(40, resized.getSizey());
		assertEquals(80, ImageStore.getImage(resized).getWidth());
		// a height that truncates to 0 is raised to 1
		assertEquals(1, ImageStore.getImage(ImageStore.storeResizedInstance(own, 1, -1)).getHeight());

		// the expiry thread may go through the keys while another thread stores an image
		Iterator<ImageInfo> keys = ImageStore.imageMap.keySet().iterator();
		keys.next();
		ImageStore.storeImage(path, 30, 15);
		while (keys.hasNext()) {
			keys.next();
		}

		// a tracked image is waited for, then let go of
		MediaTracker tracker = new MediaTracker(new JPanel());
		ImageStore.setMediaTracker(tracker);
		try {
			ImageStore.storeImage(path, 10, 5);
		} finally {
			ImageStore.setMediaTracker(null);
		}
		assertEquals(0, tracker.statusAll(false));

		// a missing file is reported to the caller, and the program goes on
		assertThrows(Engine2DException.class, () -> ImageStore.storeImage(dir.resolve("missing.png").toString()));

		long now = System.currentTimeMillis();
		assertFalse(own.isExpired(now));
		assertTrue(own.isExpired(now + ImageStore.IMAGE_STORE_IMAGE_EXPIRE_TIME_SECONDS * 1000 + 1));
		// as the expiry thread does
		ImageStore.imageMap.remove(own);
		BufferedImage reloaded = ImageStore.getImage(own);
		assertNotSame(image, reloaded);
		assertEquals(Color.BLUE.getRGB(), reloaded.getRGB(35, 10));

		// every read has closed its file
		String read = new File(path).getCanonicalPath();
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(read);
				} catch (IOException e) {
					return false;
				}
			}));
		}
	}

	@Test
	void rotatingImageIsDrawnTurnedTowardsItsFacingPoint(@TempDir Path dir) throws IOException {
		String path = writePng(dir);
		RotatingImage rotating = new RotatingImage(ImageStore.storeImage(path), 50, 50);
		rotating.setFacingPoint(50, 100);
		assertEquals(0, rotating.getAngle(), 1e-9);
		// centred on (x, y), drawn from (x - 20, y - 10): the blue half lies right of (x, y)
		BufferedImage drawn = draw(rotating);
		assertEquals(Color.BLUE.getRGB(), drawn.getRGB(60, 55));
		assertEquals(Color.BLACK.getRGB(), drawn.getRGB(60, 35));
		assertEquals(new Rectangle(30, 40, 40, 20), rotating.getBounds());

		// a scaled image is drawn and bounded at its asked size, not at its stored size
		RotatingImage scaled = new RotatingImage(ImageStore.storeScaledImage(path, 40), 50, 50);
		scaled.setFacingPoint(50, 100);
		BufferedImage drawnScaled = draw(scaled);
		assertEquals(Color.BLUE.getRGB(), drawnScaled.getRGB(60, 55));
		assertEquals(Color.BLUE.getRGB(), drawnScaled.getRGB(60, 45));
		assertEquals(new Rectangle(30, 40, 40, 20), scaled.getBounds());

		// bounds are placed when made at a point, before any setPosition
		RotatingImage far = new RotatingImage(ImageStore.storeImage(path), 500, 500);
		assertTrue(far.isVisible(-450, -450, 100, 100));
		assertFalse(far.isVisible(0, 0, 100, 100));

		rotating.setFacingPoint(0, 50);
		assertEquals(Math.PI / 2, rotating.getAngle(), 1e-9);
		BufferedImage turned = draw(rotating);
		assertEquals(Color.BLUE.getRGB(), turned.getRGB(55, 60));
		assertEquals(Color.RED.getRGB(), turned.getRGB(55, 40));
		assertTrue(rotating.isVisible(0, 0, 100, 100));
		assertFalse(rotating.isVisible(-200, 0, 100, 100));
	}

	static BufferedImage draw(RotatingImage rotating) {
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		rotating.drawVisualization(g, 0, 1);
		g.dispose();
		return img;
	}
}
