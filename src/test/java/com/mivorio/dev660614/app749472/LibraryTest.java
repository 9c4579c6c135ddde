/*
 * Robolectric tests of the library code behind the photo screens. They cover the file asset
 * provider, the background bitmap loader and its cache, Glide's bitmap format, the column-picking
 * grid, the aspect-keeping photo view, the recording of texture limits, the color filter target,
 * the animation runner, and the color and bit helpers. The static TextureLimits go back to 2048
 * after each test.
 */
package com.mivorio.dev660614.app749472;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Folder of the sample photos under the assets root, reused as the path part of the provider's
     * content uri.
     */
    static final String DIR = "Gallery129593/gallery_749472_660614_129593/";
    final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void restoreLimits() {
        TextureLimits.maxWidth = 2048;
        TextureLimits.maxHeight = 2048;
    }

    /**
     * Reads one byte at a time until read returns -1, then closes the stream.
     */
    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Requires exactly one row, joins its columns as name=value; and closes the cursor, so a whole
     * row can be compared as one string.
     */
    static String row(Cursor c) {
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String s = "";
        for (int i = 0; i < c.getColumnCount(); i++) {
            s += c.getColumnName(i) + "=" + c.getString(i) + ";";
        }
        c.close();
        return s;
    }

    @Test
    public void providerServesPhotosToOtherApps() throws Exception {
        ContentResolver cr = ctx.getContentResolver();
        String root = "content://com.mivorio.dev660614.app749472.provider.FileAssetProvider/" + DIR;
        Uri uri = Uri.parse(root + "red.jpg");
        byte[] photo = bytes(ctx.getAssets().open(DIR + "red.jpg"));
        // The row's _size must equal the asset's byte count.
        assertEquals("_display_name=red.jpg;_size=" + photo.length + ";mime_type=image/jpeg;_data=red.jpg;",
                row(cr.query(uri, null, null, null, null)));
        assertEquals("image/jpeg", cr.getType(uri));
        // Resolvers read via openTypedAssetFile, clients via openAssetFile.
        assertArrayEquals(photo, bytes(cr.openAssetFileDescriptor(uri, "r").createInputStream()));
        ContentProviderClient client = cr.acquireContentProviderClient(uri);
        assertArrayEquals(photo, bytes(client.openAssetFile(uri, "r").createInputStream()));

        Uri missing = Uri.parse(root + "none.jpg");
        // For a file that does not exist, the row still has name, type and data, but no _size
        // column.
        assertEquals("_display_name=none.jpg;mime_type=image/jpeg;_data=none.jpg;",
                row(cr.query(missing, null, null, null, null)));
        // Both read paths must throw FileNotFoundException with this message formatted with the
        // uri.
        String error = ctx.getString(R.string.unable_to_open_file, missing);
        try {
            cr.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(error, e.getMessage());
        }
        try {
            client.openAssetFile(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(error, e.getMessage());
        }
        client.close();
    }

    void finish(BitmapLoader loader) throws Exception {
        // Reads the loader's private thread field by reflection to wait for decoding. join gives
        // up after five seconds.
        Field f = BitmapLoader.class.getDeclaredField("thread");
        f.setAccessible(true);
        ((Thread) f.get(loader)).join(5000);
        // Runs the callbacks that the loader posted to the main looper.
        idleMainLooper();
    }

    @Test
    public void bitmapLoaderDecodesInBackgroundThenCaches() throws Exception {
        final ArrayList<BitmapDrawable> got = new ArrayList<>();
        BitmapLoader.LoadCallback cb = new BitmapLoader.LoadCallback() {
            @Override
            public void onBitmapLoaded(BitmapDrawable d) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(d);
            }
        };
        BitmapLoader loader = BitmapLoader.create(ctx);
        // The first request returns null and calls back later, and nothing arrives before the
        // worker ends.
        assertNull(loader.loadBitmap(DIR + "red.jpg", cb));
        assertTrue(got.isEmpty());
        finish(loader);
        assertEquals(1, got.size());
        Bitmap b = got.get(0).getBitmap();
        assertEquals(400, b.getWidth());
        // A repeat request returns the cached bitmap at once, the same instance the callback got.
        assertSame(b, loader.loadBitmap(DIR + "red.jpg", cb).getBitmap());

        // A missing file also returns null, and no callback follows, so got keeps one entry.
        assertNull(loader.loadBitmap(DIR + "none.jpg", cb));
        finish(loader);
        assertEquals(1, got.size());
    }

    @Test
    public void glideReadsConfigurationFromManifest() throws Exception {
        final Bitmap[] got = new Bitmap[1];
        Glide.with(ctx).load("file:///android_asset/" + DIR + "green.jpg").asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> a) {
                        got[0] = b;
                    }
                });
        // Polls up to a thousand times, about ten seconds, idling the main looper each time so
        // Glide's result can be delivered.
        for (int i = 0; got[0] == null && i < 1000; i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        // Glide 3 would give RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, got[0].getConfig());
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp-mdpi")
    public void gridPicksColumnsFromItsWidth() {
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(a);
        // Starts from 3 columns. The first layout recomputes the count, which gives 5 under these
        // qualifiers.
        ColumnGridLayoutManager lm = new ColumnGridLayoutManager(a, 3);
        rv.setLayoutManager(lm);
        a.setContentView(rv, new ViewGroup.LayoutParams(1000, 100));
        idleMainLooper();
        assertEquals(5, lm.getSpanCount());
        // One-shot: another pass from 4 would give 7.
        lm.setSpanCount(4);
        rv.requestLayout();
        idleMainLooper();
        // After that one recalculation, a count set by hand survives a new layout.
        assertEquals(4, lm.getSpanCount());

        lm = new ColumnGridLayoutManager(a, 3);
        rv.setLayoutManager(lm);
        // Setting a new manager on the already attached RecyclerView gives 5 at once, without
        // waiting for a layout pass.
        assertEquals(5, lm.getSpanCount());
        a.setContentView(new View(a));
        assertEquals(3, lm.calculateSpanCount(3));
        // Attached again at the same width, it starts from the given 3, not from 5.
        a.setContentView(rv);
        assertEquals(5, lm.getSpanCount());
    }

    static String measure(View v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    /**
     * Builds a photo view with the given adjustMode and a widthRatio of 0.5 of a parent with id
     * photo_captions, showing a drawable with an intrinsic size of 400x300.
     */
    AspectRatioImageView photo(String mode) {
        AspectRatioImageView v = new AspectRatioImageView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjustMode, mode)
                .addAttribute(R.attr.ratioParentId, "@id/photo_captions")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        GradientDrawable d = new GradientDrawable();
        d.setSize(400, 300);
        v.setImageDrawable(d);
        return v;
    }

    @Test
    public void photoKeepsItsAspect() {
        AspectRatioImageView p = LayoutInflater.from(ctx)
                .inflate(R.layout.photo_page, null).findViewById(R.id.photo);
        p.setImageDrawable(photo("height").getDrawable());
        p.setPadding(10, 10, 10, 10);
        // The inflated page photo keeps 4:3 inside its 10 pixels of padding: 200 of content width
        // gives 150, so the result is 220x170.
        assertEquals("220x170", measure(p, 220, 0));
        assertEquals("200x150", measure(photo("width"), 0, 150));
        // With both modes the image fits the 100x300 box; the width limits it, so 100x75.
        assertEquals("100x75", measure(photo("height|width"), 100, 300));

        FrameLayout parent = new FrameLayout(ctx);
        parent.setId(R.id.photo_captions);
        parent.setLayoutParams(new ViewGroup.LayoutParams(600, 100));
        p = photo("height");
        parent.addView(p);
        // At a width of 1000, the height comes from half the 600-wide parent, 300, which gives
        // 225. At 200, it comes from the view's own width, which gives 150.
        assertEquals("1000x225", measure(p, 1000, 0));
        assertEquals("200x150", measure(p, 200, 0));
    }

    @Test
    public void layoutRecordsHardwareLimitsOnceForDecoding() throws Exception {
        Bitmap b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        // Claims hardware acceleration, so drawing takes the path that reads the canvas's maximum
        // bitmap size.
        Canvas hw = new Canvas(b) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        };
        // A plain canvas leaves the limits at 2048.
        draw(new Canvas(b));
        assertEquals(2048, TextureLimits.maxWidth);
        FrameLayout parent = draw(hw);
        assertEquals(hw.getMaximumBitmapWidth(), TextureLimits.maxWidth);
        assertEquals(hw.getMaximumBitmapHeight(), TextureLimits.maxHeight);
        // Limits set by hand must survive drawing again on the hardware canvas, since the limits
        // are recorded once, and decoding must then obey them.
        TextureLimits.maxWidth = 200;
        TextureLimits.maxHeight = 30;
        parent.draw(hw);
        b = BitmapUtils.decodeStream(ctx.getAssets().open(DIR + "red.jpg"));
        assertEquals("40x30", b.getWidth() + "x" + b.getHeight());
    }

    /**
     * Inflates photo_main into a 99x99 frame, measures it, lays it out and draws it on the given
     * canvas.
     */
    FrameLayout draw(Canvas c) {
        FrameLayout parent = new FrameLayout(ctx);
        LayoutInflater.from(ctx).inflate(R.layout.photo_main, parent);
        measure(parent, 99, 99);
        parent.layout(0, 0, 99, 99);
        parent.draw(c);
        return parent;
    }

    /**
     * Records the color filter, loop count and running state it receives, so the target's calls
     * can be checked.
     */
    static class Photo extends GlideBitmapDrawable {
        ColorFilter filter;
        int loops;
        boolean running;

        Photo() {
            super(null, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            super.setColorFilter(cf);
            filter = cf;
        }

        @Override
        public void setLoopCount(int n) {
            loops = n;
        }

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }
    }

    /**
     * Compares the two matrices with no tolerance. The cast fails if the target set another kind
     * of filter.
     */
    static void assertFilter(ColorMatrix m, ColorFilter f) {
        ColorMatrix got = new ColorMatrix();
        ((ColorMatrixColorFilter) f).getColorMatrix(got);
        assertArrayEquals(m.getArray(), got.getArray(), 0f);
    }

    @Test
    public void colorFilterTargetFiltersWhatItShows() {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ImageView v = new ImageView(ctx);
        // A square view makes the target wrap the drawable in SquaringDrawable.
        v.layout(0, 0, 100, 100);
        ColorFilterTarget t = new ColorFilterTarget(v, grey);
        Photo p = new Photo();
        t.onResourceReady(p, null);
        assertTrue(v.getDrawable() instanceof SquaringDrawable);
        assertFilter(grey, p.filter);
        // The target asks for endless looping (-1) and starts the drawable.
        assertEquals(-1, p.loops);
        assertTrue(p.running);
        t.onStop();
        assertFalse(p.running);
        t.onStart();
        assertTrue(p.running);

        ColorMatrix red = new ColorMatrix();
        red.setScale(1, 0, 0, 1);
        t.setColorMatrix(red);
        assertFilter(red, p.filter);
        ColorDrawable placeholder = new ColorDrawable();
        // A placeholder is shown with the current filter, and null clears the image.
        t.setDrawable(placeholder);
        assertSame(placeholder, v.getDrawable());
        assertFilter(red, placeholder.getColorFilter());
        t.setDrawable(null);
        assertNull(v.getDrawable());

        // At 100x60 the view is not square, so the drawable is shown unwrapped.
        v.layout(0, 0, 100, 60);
        p = new Photo();
        t.onResourceReady(p, null);
        assertSame(p, v.getDrawable());
        assertFilter(red, p.filter);
    }

    @Test
    public void animationRunnerSkipsGoneViews() {
        // An INVISIBLE view still gets the animation, while a GONE view does not.
        for (int vis : new int[]{View.INVISIBLE, View.GONE}) {
            View v = new View(ctx);
            v.setVisibility(vis);
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            new ViewAnimationRunner(v, fade).run();
            assertEquals(vis != View.GONE, v.getAnimation() == fade);
        }
    }

    @Test
    public void colorUtilsAndBitFlags() {
        // Each row holds two L, a, b colors and then the expected difference, checked to within
        // 5e-5.
        double[][] pairs = {
                {50, 2.6772, -79.7751, 50, 0, -82.7485, 2.0425},
                {50, 0, 0, 50, -1, 2, 2.3669},
                {50, 2.49, -0.001, 50, -2.49, 0.0011, 7.2195},
                {50, 2.5, 0, 73, 25, -18, 27.1492},
                {56, -27, -3, 50, 2.5, 0, 31.903},
        };
        for (double[] p : pairs) {
            assertEquals(p[6], ColorUtils.ciede2000(copyOfRange(p, 0, 3), copyOfRange(p, 3, 6)), 5e-5);
        }

        // Each channel drops to 80 percent: 200, 100, 50 gives 160, 80, 40.
        assertEquals(Color.rgb(160, 80, 40), ColorUtils.darken(Color.rgb(200, 100, 50)));
        // Grey 129 counts as dark and 130 does not, which pins the threshold between them. Pure
        // red is dark too.
        assertTrue(ColorUtils.isDark(Color.rgb(129, 129, 129)));
        assertFalse(ColorUtils.isDark(Color.rgb(130, 130, 130)));
        assertTrue(ColorUtils.isDark(Color.RED));
        assertTrue(BitFlags.isBit8Set(8));
        // ~8 has every bit set except the one of value 8, so the result depends on that bit alone.
        assertFalse(BitFlags.isBit8Set(~8));
    }
}
