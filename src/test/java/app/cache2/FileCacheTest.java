package app.cache2;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import testing.AppTest;

public class FileCacheTest extends AppTest {
    private static String png(File file, int size) throws Exception {
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getPath();
    }

    // Rule: the image loader that the app sets up at its start keeps each image in its own disk cache file, also for
    // two addresses whose string hash codes are equal ("Aa" and "BB").
    @Test
    public void imagesWithEqualHashCodesKeepTheirOwnFiles() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        String small = png(new File(dir, "Aa.png"), 10);
        String large = png(new File(dir, "BB.png"), 20);
        ImageOptions.Builder options = new ImageOptions.Builder();
        options.cacheOnDisk = true;
        assertEquals(10, ImageLoader.getInstance().loadImageSync(small, options.build()).getWidth());
        assertEquals(20, ImageLoader.getInstance().loadImageSync(large, options.build()).getWidth());
    }
}
