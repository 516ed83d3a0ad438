/*
 * Exercises five view components one at a time under Robolectric: GridTrackedView's listener
 * calls, EqualSpacingItemDecoration's item offsets, BitmapLoader's decoded sizes,
 * RoundRectCornerImageView's drawn pixels and MainButton's text colours. Each test builds its own
 * view on the plain Activity made in setUp. Helpers supply the fixtures: a bare touch-up event, a
 * three-item RecyclerView and a PNG in a temporary folder. This lets every assertion compare a
 * concrete number.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import pt.norvatra.bibliotecadaines.R;
import pt.norvatra.bibliotecadaines.TestSupport;
import pt.norvatra.bibliotecadaines.Views.PageView.BitmapLoader;
import pt.norvatra.bibliotecadaines.Views.buttons.MainButton;
import pt.norvatra.bibliotecadaines.Views.grid.EqualSpacingItemDecoration;
import pt.norvatra.bibliotecadaines.Views.grid.GridTrackedView;

import static org.junit.Assert.assertEquals;

/** The components nothing in the app calls yet, held to what their code says. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * Gives each test a fresh folder, deleted afterwards, where png writes the source images.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so views built on it get a
        // live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gridTrackedViewReportsTopOnlyWhenItChanges() {
        GridTrackedView grid = new GridTrackedView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(200, "item")));
        // Records each Boolean the grid reports, in order, so the assertion checks both the values
        // and how many calls were made.
        List<Boolean> calls = new ArrayList<>();
        grid.setOnPositionChangedListener(calls::add);
        TestSupport.layout(grid, 320, 470);

        lift(grid);
        lift(grid);
        // Jumping to item 100 of 200 moves the grid away from the top; laying it out again makes
        // the new first visible position take effect before the next touch.
        grid.setSelection(100);
        TestSupport.layout(grid, 320, 470);
        lift(grid);
        lift(grid);
        grid.setSelection(0);
        TestSupport.layout(grid, 320, 470);
        lift(grid);
        // Five lifts give only three entries: the second lift at each position finds the top state
        // unchanged and must add nothing.
        assertEquals(List.of(true, false, true), calls);
    }

    /**
     * Sends a lone ACTION_UP at (10, 10) straight to onTouchEvent, with no matching down and no
     * dispatch; the event is recycled because obtain takes it from a shared pool.
     */
    private static void lift(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onTouchEvent(up);
        up.recycle();
    }

    @Test
    public void equalSpacingByDisplayMode() {
        // HORIZONTAL (-1 resolves it from a horizontal LinearLayoutManager): all four sides.
        RecyclerView list = laidOut(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), -1);
        for (int i = 0; i < 3; i++) {
            assertEquals(new Rect(8, 8, 8, 8), offsets(list, i));
        }
        // VERTICAL: only the last item gets bottom spacing.
        list = laidOut(new LinearLayoutManager(activity), EqualSpacingItemDecoration.VERTICAL);
        assertEquals(new Rect(8, 8, 8, 0), offsets(list, 0));
        assertEquals(new Rect(8, 8, 8, 0), offsets(list, 1));
        assertEquals(new Rect(8, 8, 8, 8), offsets(list, 2));
        // GRID (-1 resolves it from a GridLayoutManager): sides everywhere, top in the last column.
        list = laidOut(new GridLayoutManager(activity, 2), -1);
        // With two columns, position 0 sits in the first column and gets no top offset, position 1
        // in the second column gets 8, and position 2 starts the second row.
        assertEquals(0, offsets(list, 0).top);
        assertEquals(8, offsets(list, 1).top);
        assertEquals(8, offsets(list, 2).left);
        assertEquals(8, offsets(list, 2).right);
        // and bottom in the last row only
        assertEquals(0, offsets(list, 0).bottom);
        assertEquals(8, offsets(list, 2).bottom);
    }

    /**
     * Builds a 400 by 400 RecyclerView with the given manager, an 8-pixel decoration in the given
     * mode and an adapter of exactly three blank 50 by 50 views. All of them fit, so every holder
     * is attached.
     */
    private RecyclerView laidOut(RecyclerView.LayoutManager manager, int mode) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.addItemDecoration(new EqualSpacingItemDecoration(8, mode));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        TestSupport.layout(list, 400, 400);
        return list;
    }

    /**
     * Asks the layout manager for the decoration offsets of one item.
     * findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
     * relies on all three items fitting.
     */
    private static Rect offsets(RecyclerView list, int position) {
        Rect r = new Rect();
        list.getLayoutManager().calculateItemDecorationsForChild(
                list.findViewHolderForAdapterPosition(position).itemView, r);
        return r;
    }

    @Test
    public void bitmapLoaderSamplesDownLargePagesOnly() throws Exception {
        // A 2000 by 3000 source against a 1000 by 1000 limit comes back as 1000 by 1500, half of
        // each side, keeping the aspect ratio. A 300 by 200 source is already within the limit and
        // comes back unchanged.
        Bitmap big = BitmapLoader.decodeBitmap(png(2000, 3000), 1000, 1000);
        assertEquals(1000, big.getWidth());
        assertEquals(1500, big.getHeight());
        Bitmap small = BitmapLoader.decodeBitmap(png(300, 200), 1000, 1000);
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());
    }

    /**
     * Writes an all-black RGB PNG of the given size into the temporary folder and returns its
     * absolute path, the form decodeBitmap takes.
     */
    private String png(int w, int h) throws Exception {
        File f = tmp.newFile(w + "x" + h + ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundRectCornersFollowTheCurrentSize() {
        RoundRectCornerImageView view = new RoundRectCornerImageView(activity);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        TestSupport.layout(view, 200, 200);
        // The view is drawn once at 200 by 200 before shrinking to 100 by 100. The second draw
        // must clip its corners at the new size: the centre is red and the top-right pixel is
        // transparent.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        TestSupport.layout(view, 100, 100);
        Bitmap small = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(small));
        assertEquals(Color.RED, small.getPixel(50, 50));
        assertEquals("top right corner clipped", 0, Color.alpha(small.getPixel(99, 0)));
    }

    @Test
    public void mainButtonTextTakesTheColoursOfItsStates() {
        // Built from an empty attribute set, the button must still use colorWhite as its default
        // text colour and colorLight when pressed.
        MainButton button = new MainButton(activity, Robolectric.buildAttributeSet().build());
        assertEquals(activity.getResources().getColor(R.color.colorWhite), button.getTextColors().getDefaultColor());
        assertEquals(activity.getResources().getColor(R.color.colorLight),
                button.getTextColors().getColorForState(new int[]{android.R.attr.state_pressed}, 0));
    }
}
