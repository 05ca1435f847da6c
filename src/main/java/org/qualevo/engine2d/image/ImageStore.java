package org.qualevo.engine2d.image;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.qualevo.engine2d.Engine2DException;

/**
 * Image store takes care of loading images once and keeping them ready to draw. Each image gets a "time used" time stamp, and if it
 * was not used within {@link #IMAGE_STORE_IMAGE_EXPIRE_TIME_SECONDS} seconds it will be removed; the check runs every
 * {@link #IMAGE_STORE_CHECK_EXPIRY_SPAN} seconds. Images are referred to by {@link ImageInfo} objects, which carry the path and size
 * of an image. Store an image with one of the storeImage methods and get it back with {@link #getImage(ImageInfo)}, or store a
 * resized instance with {@link #storeResizedInstance(ImageInfo, int, int)}.
 */
public class ImageStore {
  /**
   * Light weight information object about an image
   * 
   */
  public static class ImageInfo {
    /**
     * The path never changes after construction, because hashCode and equals depend on it and a
     * stored key whose hash changed could no longer be found in imageMap.
     */
    String imagePath;
    int sizex;
    int sizey;
    boolean scaled;
    /**
     * Time of the last use in milliseconds. It is read by the expiry thread and refreshed by
     * used(), including through equals.
     */
    long timeUsed;

    /**
     * @param imagePath
     *          image's path
     * @param sizex
     *          image's width
     * @param sizey
     *          image's height
     */
    public ImageInfo(String imagePath, int sizex, int sizey) {
      if (imagePath == null)
        throw new NullPointerException("Image info does not accept null image paths");
      this.imagePath = imagePath;
      this.sizex = sizex;
      this.sizey = sizey;
      used();
    }

    /**
     * @param imagePath
     *          image's path
     * @param sizex
     *          image's width
     * @param sizey
     *          image's height
     */
    public ImageInfo(ImagePath imagePath, int sizex, int sizey) {
      if (imagePath == null)
        throw new NullPointerException("Image info does not accept null image paths");
      this.imagePath = imagePath.getPath();
      this.sizex = sizex;
      this.sizey = sizey;
      used();
    }

    /**
     * This constructor skips the null check and used(). Sizes stay 0 and timeUsed stays 0, so
     * isExpired is true at once.
     */
    public ImageInfo(String imagePath) {
      this.imagePath = imagePath;
      scaled = false;
    }

    /**
     * used for scaled
     * 
     * @param scaled
     * @return this info
     */
    public ImageInfo scaled(boolean scaled) {
      this.scaled = scaled;
      return this;
    }

    @Override
    public int hashCode() {
      // Height is left out of the hash but compared in equals. Infos differing only in height
      // share a bucket and stay distinct keys.
      return imagePath.hashCode() + sizex * 7 + (scaled ? 13 : 0);
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof ImageInfo))
        return false;
      ImageInfo other = (ImageInfo) obj;
      // A successful match refreshes both timestamps. A map lookup with an equal but distinct info
      // therefore keeps the stored key from expiring.
      boolean ret = imagePath.equals(other.imagePath) && sizex == other.sizex && sizey == other.sizey && scaled == other.scaled;
      if (ret) {
        used();
        other.used();
      }
      return ret;
    }

    public void used() {
      timeUsed = System.currentTimeMillis();
    }

    public final boolean isExpired(long currentTime) {
      // The comparison is strict. With 30 seconds, an info used at 1000 ms is expired only from
      // 31001 ms on.
      if (timeUsed + IMAGE_STORE_IMAGE_EXPIRE_TIME_SECONDS * 1000 < currentTime) {
        return true;
      } else {
        return false;
      }
    }

    public final int getSizex() {
      return sizex;
    }

    public final int getSizey() {
      return sizey;
    }

    public final boolean isScaled() {
      return scaled;
    }

    @Override
    public String toString() {
      return "ImageInfo " + imagePath + " " + sizex + "x" + sizey + " (#" + hashCode() + ")";
    }

    /**
     * 
     * @return - image's file path
     */
    public String getImagePath() {
      return imagePath;
    }
  }

  /**
   * Resolution of scaled images compared to the one on screen. It's good for zooming in small bitmaps and keeping them resolved.
   */
  public static int SCALED_STORE = 2;

  /**
   * If image was not used within this period of time in seconds it will be removed from store.
   */
  public static int IMAGE_STORE_IMAGE_EXPIRE_TIME_SECONDS = 30;

  /** Will check images usage every {@link #IMAGE_STORE_CHECK_EXPIRY_SPAN} seconds */
  public static int IMAGE_STORE_CHECK_EXPIRY_SPAN = 6;

  public static boolean IMAGE_STORE_EXPIRY_DEBUG = false;

  static MediaTracker mediaTracker;

  static AtomicInteger imageIdCounter = new AtomicInteger();

  /**
   * Set a not null MediaTracker instance to actually wait for images are loaded
   * 
   * @param tracker
   */
  public static void setMediaTracker(MediaTracker tracker) {
    // With no tracker set, images are stored without waiting for their pixels to load.
    mediaTracker = tracker;
  }

  static void monitorImage(Image image) {
    if (mediaTracker != null) {
      // Each image gets a new id and is removed once waited for, so waitForAll waits only for
      // images still being stored.
      mediaTracker.addImage(image, imageIdCounter.incrementAndGet());
      Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);
      try {
        mediaTracker.waitForAll();
      }
      catch (InterruptedException e) {
        // stop waiting and go on with the image as it is
      }
      mediaTracker.removeImage(image);
    }
  }

  private static ImageInfo storeScaledImage(String path, BufferedImage image, int sizexToScale, int sizeyToScale) {
    // The stored bitmap is SCALED_STORE times the requested size, while the key keeps the
    // requested size. With SCALED_STORE = 2, a request for 40x30 stores 80x60 pixels.
    int scaledWidth = sizexToScale * SCALED_STORE;
    int scaledHeight = sizeyToScale * SCALED_STORE;

    Image tmpScaled = image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
    monitorImage(tmpScaled);
    ImageInfo imageInfo = new ImageInfo(path, sizexToScale, sizeyToScale).scaled(true);
    // The requested height may be negative, which keeps the aspect ratio, so the real height is
    // read back for the buffer size.
    scaledHeight = tmpScaled.getHeight(null);

    if (imageMap.get(imageInfo) == null) {
      BufferedImage scaledImage;
      if (tmpScaled instanceof BufferedImage) {
        scaledImage = (BufferedImage) tmpScaled;
      } else {

        // Create a buffered image with transparency
        scaledImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        // Draw the image on to the buffered image
        Graphics g = scaledImage.getGraphics();
        if (g instanceof Graphics2D) {
          ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.drawImage(tmpScaled, 0, 0, null);
        g.dispose();
      }

      imageMap.put(imageInfo, scaledImage);
    }
    return imageInfo;
  }

  /**
   * stores the image resized to the given size
   * 
   * @param path
   * @param image
   * @param sizex
   * @param sizey
   */
  private static ImageInfo storeImage(String path, BufferedImage image, int sizex, int sizey) {
    Image tmpScaled = image.getScaledInstance(sizex, sizey, Image.SCALE_SMOOTH);
    monitorImage(tmpScaled);
    // The key holds the final sizes, so a later lookup must use these sizes, not -1.
    ImageInfo imageInfo = new ImageInfo(path, sizex, sizey);
    if (imageMap.get(imageInfo) == null) {
      BufferedImage scaledImage;
      if (tmpScaled instanceof BufferedImage) {
        scaledImage = (BufferedImage) tmpScaled;
      } else {

        // Create a buffered image with transparency
        scaledImage = new BufferedImage(sizex, sizey, BufferedImage.TYPE_INT_ARGB);
        // Draw the image on to the buffered image
        Graphics g = scaledImage.getGraphics();
        if (g instanceof Graphics2D) {
          ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.drawImage(tmpScaled, 0, 0, null);
        g.dispose();
      }

      imageMap.put(imageInfo, scaledImage);
    }
    return imageInfo;
  }

  static Map<ImageInfo, BufferedImage> imageMap = new ConcurrentHashMap<ImageInfo, BufferedImage>();

  static Thread imageMapTimeoutThread = new Thread(new Runnable() {
    @Override
    public void run() {
      // The span is read once when the thread starts. Changing IMAGE_STORE_CHECK_EXPIRY_SPAN
      // afterwards has no effect.
      long sleepTime = IMAGE_STORE_CHECK_EXPIRY_SPAN * 1000;
      while (true) {
        try {
          Thread.sleep(sleepTime);
        }
        catch (InterruptedException e) {
          // check expiry right away
        }
        if (IMAGE_STORE_EXPIRY_DEBUG) {
          System.out.println("checking images expiry...");
        }
        // Expired keys are collected first and removed afterwards. The map is concurrent, so
        // other threads may store images meanwhile.
        List<ImageInfo> toRemove = new LinkedList<ImageInfo>();
        long currentTime = System.currentTimeMillis();
        for (ImageInfo info : imageMap.keySet()) {
          if (info.isExpired(currentTime)) {
            toRemove.add(info);
          }
        }
        for (ImageInfo todel : toRemove) {
          imageMap.remove(todel);
          if (IMAGE_STORE_EXPIRY_DEBUG) {
            System.out.println("Removed image from store: " + todel.imagePath);
          }
        }
      }
    }
  });

  static {
    imageMapTimeoutThread.setName("Image store expiry thread");
    // As a daemon, this endless thread does not keep the JVM alive. It starts as soon as the class
    // is loaded.
    imageMapTimeoutThread.setDaemon(true);
    imageMapTimeoutThread.start();
  }

  public static ImageInfo storeScaledImage(String path, int sizex) {
    return storeScaledImage(path, sizex, -1);
  }

  public static ImageInfo storeImage(String path) {
    return storeImage(path, -1, -1);
  }

  /**
   * this method wraps image with ImageInfo. it's needed in order to display the image.
   * 
   * @param path
   *          - classpath resource path, or a file path if there is no such resource
   * @param sizex
   *          - negative is actual size in x
   * @param sizey
   *          - negative is actual size in y
   * @return info of the stored image
   */
  public static ImageInfo storeImage(String path, int sizex, int sizey) {
    // A key with -1 sizes never equals a stored key, because images are stored under their
    // resolved sizes. Callers keep the returned info, not this one.
    ImageInfo ii = new ImageInfo(path, sizex, sizey);
    if (imageMap.get(ii) == null) {
      BufferedImage image = null;
      try {
        // A classpath resource takes precedence over a file with the same path.
        InputStream is = ImageStore.class.getResourceAsStream(path);
        if (is == null) {
          File file = new File(path);
          is = new FileInputStream(file);
        }
        try (InputStream in = is) {
          image = ImageIO.read(in);
        }
        if (image == null) {
          throw new IOException("no reader for this image format");
        }
        
        monitorImage(image);
      }
      catch (IOException e) {
        // As in storeScaledImage, a read failure is reported to the caller.
        throw new Engine2DException("error reading file '" + path + "'", e);
      }
      if (IMAGE_STORE_EXPIRY_DEBUG) {
        System.out.println("Read image: " + path);
      }
      // Negative sizes become the image's own size. For example, -1 on a 64x48 image gives 64x48.
      sizex = sizex < 0 ? image.getWidth() : sizex;
      sizey = sizey < 0 ? image.getHeight() : sizey;
      return storeImage(path, image, sizex, sizey);
    }
    return ii;
  }

  /**
   * this method wraps image with ImageInfo. it's needed in order to display the image.
   * 
   * @param path
   *          - classpath resource path, or a file path if there is no such resource
   * @param sizex
   *          - size in x
   * @param sizey
   *          - size in y, negative keeps the aspect ratio
   * @return info of the stored image
   */
  public static ImageInfo storeScaledImage(String path, int sizex, int sizey) {
    // Here the -1 height stays in the key as requested, so repeated calls with the same arguments
    // find the stored image.
    ImageInfo ii = new ImageInfo(path, sizex, sizey).scaled(true);
    if (imageMap.get(ii) == null) {
      BufferedImage image = null;
      try {
        InputStream is = ImageStore.class.getResourceAsStream(path);
        if (is == null) {
          is = new FileInputStream(path);
        }
        try (InputStream in = is) {
          image = ImageIO.read(in);
        }
        if (image == null) {
          throw new IOException("no reader for this image format");
        }
        monitorImage(image);
      }
      catch (IOException e) {
        throw new Engine2DException("error reading file '" + path + "'", e);
      }
      if (IMAGE_STORE_EXPIRY_DEBUG) {
        System.out.println("Read image scaled: " + path);
      }
      return storeScaledImage(path, image, sizex, sizey);
    }
    return ii;
  }

  /**
   * Returns stored image, refreshes time used at the same time
   * 
   * @param info
   * @return the image, loaded again if it had been removed
   */
  public static BufferedImage getImage(ImageInfo info) {
    BufferedImage im = imageMap.get(info);
    // This refreshes only the caller's info. The stored key is refreshed through equals during the
    // map lookup.
    info.used();
    if (im == null) {
      if (info.scaled) {
        // An expired image is reloaded from its path under a key equal to info, so the second
        // lookup finds it.
        storeScaledImage(info.imagePath, info.sizex, info.sizey);
      } else {
        storeImage(info.imagePath, info.sizex, info.sizey);
      }
      return imageMap.get(info);
    }
    return im;
  }

  /**
   * Provides ImageInfo of resized clone
   * 
   * @param info
   * @param newWidth
   *          - set to >0 to scale using x or y coords
   * @param newHeight
   *          - set to >0 to scale using x or y coords
   * @return resized instance of input
   */
  public static ImageInfo storeResizedInstance(ImageInfo info, int newWidth, int newHeight) {
    double scaleX = 0;
    double scaleY = 0;
    if (newWidth <= 0 || newHeight <= 0) {
      if (newWidth > 0) {
        // The width ratio is applied to the height to keep the aspect ratio. For a 200x100 info,
        // newWidth 50 gives 0.25 and newHeight 25.
        scaleY = (1.0 * newWidth) / info.getSizex();
      } else if (newHeight > 0){
        // The height ratio is applied to the width. For a 200x100 info, newHeight 40 gives 0.4 and
        // newWidth 80.
        scaleX = (1.0 * newHeight) / info.getSizey();
      } else {
        throw new IllegalArgumentException("expected at least one size parameter set to >0 value");
      }
    }

    if (scaleX != 0) {
      newWidth = (int) (info.getSizex() * scaleX);
    }
    if (scaleY != 0) {
      newHeight = (int) (info.getSizey() * scaleY);
    }

    ImageInfo newInfo = null;
    // A size truncated to 0 becomes 1. A 3x100 info resized to height 10 gives 0.3, which
    // truncates to 0 and is raised to 1.
    if (newWidth == 0) {
      newWidth = 1;
    }
    if (newHeight == 0) {
      newHeight = 1;
    }
    // A scaled info yields a scaled copy, stored again at SCALED_STORE times the new size.
    if (info.scaled) {
      newInfo = storeScaledImage(info.imagePath, newWidth, newHeight);
    } else {
      newInfo = storeImage(info.imagePath, newWidth, newHeight);
    }

    return newInfo;
  }
}
