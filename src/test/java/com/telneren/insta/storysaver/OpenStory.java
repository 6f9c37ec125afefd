package com.telneren.insta.storysaver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start, with Robolectric as the host: opens StoryActivity with the story file named by -Dstory as its "story"
 * extra, runs the main looper until the story and its first image have loaded, and writes the window to
 * target/story.png. Its name keeps it out of a plain mvn test; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenStory {

    @Test
    public void open() throws Exception {
        Intent intent = new Intent().putExtra("story", Files.readString(Path.of(System.getProperty("story"))));
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.imageView);
        StoryActivityTest.idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && (image == null || image.getVisibility() != View.VISIBLE || image.getDrawable() != null));

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/story.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Story screen written to " + png.getAbsolutePath());
    }
}
