/*
 * Checks that the library's crop screen, given a 300 by 200 picture, returns the path of a square
 * picture as wide as the shorter side. NATIVE graphics mode lets the bitmaps be written to and
 * read back from real image files.
 */
package dalrivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.baselibrary.R;
import com.android.baselibrary.widget.mulimageselector.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    @Test
    public void cropGivesBackTheLargestCentredSquare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The picture is written to the cache as a PNG, because the crop screen loads it by
            // path.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent(context, ImageCropActivity.class).putExtra(ImageCropActivity.IMAGE_PATH, image.getPath())).setup().get();
        crop.findViewById(R.id.commit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra(ImageCropActivity.CROP_EXTRA_RESULT));
        // The result must be 200 pixels wide within one pixel, the shorter side of 300 by 200, and
        // as high as it is wide.
        assertEquals(200, result.getWidth(), 1);
        assertEquals(result.getWidth(), result.getHeight());
    }
}
