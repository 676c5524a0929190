/*
 * Checks the QualetixEnhance extension against real views under Robolectric. Each test wraps a
 * TextView, or the LinearLayout holding it, as a visible component and calls one styling function.
 * It then reads the result back from the view, its layout parameters or its background drawable.
 * The screen density is fixed at 2, so every size given in dp appears doubled in pixels. The
 * corner and border functions are checked both before and after a background colour exists.
 */
package cn.qualetix.QualetixEnhance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.ReplForm;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // density 2
public class QualetixEnhanceTest {
    private Form form;
    private QualetixEnhance enhance;
    private TextView label;
    private LinearLayout arrangement;

    @Before
    public void setUp() {
        form = Robolectric.buildActivity(Form.class).setup().get();
        enhance = new QualetixEnhance(form);
        label = new TextView(form);
        arrangement = new LinearLayout(form);
        // The label sits inside the arrangement so that it carries LinearLayout.LayoutParams,
        // which the margin test reads.
        arrangement.addView(label);
    }

    // A visible component of the screen, as the host wraps its views.
    private static AndroidViewComponent component(View view) {
        return new AndroidViewComponent() {
            @Override
            public View getView() {
                return view;
            }
        };
    }

    private GradientDrawable background() {
        // Valid only after a colour function has given the label a GradientDrawable.
        return (GradientDrawable) label.getBackground();
    }

    @Test
    public void setBgColorGivesAColourOrAGradient() throws Exception {
        // A single number, or a list with one entry, gives a plain colour rather than a gradient.
        enhance.SetBgColor(component(label), "-65536", 0);
        assertEquals(Color.RED, shadowOf(background()).getLastSetColor());
        enhance.SetBgColor(component(label), "[-16776961]", 0);
        assertEquals(Color.BLUE, shadowOf(background()).getLastSetColor());

        GradientDrawable.Orientation[] orientations = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};
        // orient picks one of eight directions in 45-degree steps, starting at left to right and
        // turning counter-clockwise, so orient 2 gives BOTTOM_TOP. A list of three colours becomes
        // a gradient in the order given.
        for (int orient = 0; orient < 8; orient++) {
            enhance.SetBgColor(component(label), "[-65536,-16776961,-1]", orient);
            assertEquals(orientations[orient], background().getOrientation());
            assertArrayEquals(new int[] {Color.RED, Color.BLUE, Color.WHITE}, background().getColors());
        }

        // Colouring the arrangement sets its own background. It also leaves the label with a
        // ColorDrawable of colour 0 in place of the gradient it had before.
        enhance.SetBgColor(component(arrangement), "-1", 0);
        assertEquals(0, ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(Color.WHITE, shadowOf((GradientDrawable) arrangement.getBackground()).getLastSetColor());
    }

    @Test
    public void setRoundCornerTakesOneOrFourRadiiAfterABackground() throws Exception {
        // With no background colour set, the call only shows a toast and leaves the background
        // null.
        enhance.SetRoundCorner(component(label), "5");
        assertEquals("BgColor not set", ShadowToast.getTextOfLatestToast());
        assertNull(label.getBackground());

        enhance.SetBgColor(component(label), "-65536", 0);
        enhance.SetRoundCorner(component(label), "5");
        // One radius of 5 dp becomes 10 px on all corners.
        assertEquals(10f, background().getCornerRadius(), 0f);
        enhance.SetRoundCorner(component(label), "[1,2,3,4]");
        // Four radii are each doubled and written twice as an x, y pair, in the order top-left,
        // top-right, bottom-right, bottom-left.
        assertArrayEquals(new float[] {2, 2, 4, 4, 6, 6, 8, 8}, background().getCornerRadii(), 0f);
    }

    @Test
    public void setBorderStrokesABackground() throws Exception {
        enhance.SetBorder(component(label), 3, Color.BLUE);
        assertEquals("BgColor not set", ShadowToast.getTextOfLatestToast());
        assertNull(label.getBackground());

        enhance.SetBgColor(component(label), "-65536", 0);
        enhance.SetBorder(component(label), 3, Color.BLUE);
        // A border width of 3 is stroked as 6 px.
        assertEquals(6, shadowOf(background()).getStrokeWidth());
        assertEquals(Color.BLUE, shadowOf(background()).getStrokeColor());
    }

    @Test
    public void setBackgroundSetsColourBorderAndRadius() {
        // SetBackground needs no earlier SetBgColor: it sets colour, border and radius in one
        // call, with width 2 becoming 4 px and radius 4 becoming 8 px.
        enhance.SetBackground(component(label), Color.RED, 2, Color.BLUE, "4");
        assertEquals(Color.RED, shadowOf(background()).getLastSetColor());
        assertEquals(4, shadowOf(background()).getStrokeWidth());
        assertEquals(Color.BLUE, shadowOf(background()).getStrokeColor());
        assertEquals(8f, background().getCornerRadius(), 0f);

        // The four radii are also accepted without brackets.
        enhance.SetBackground(component(label), Color.RED, 2, Color.BLUE, "1,2,3,4");
        assertArrayEquals(new float[] {2, 2, 4, 4, 6, 6, 8, 8}, background().getCornerRadii(), 0f);
    }

    @Test
    public void setPaddingAndMarginTakeOneOrFourValues() throws Exception {
        // One value applies to all four sides; four values go to left, top, right and bottom in
        // that order, each doubled.
        enhance.SetPadding(component(label), "3");
        assertArrayEquals(new int[] {6, 6, 6, 6}, new int[] {label.getPaddingLeft(), label.getPaddingTop(),
                label.getPaddingRight(), label.getPaddingBottom()});
        enhance.SetPadding(component(label), "[1,2,3,4]");
        assertArrayEquals(new int[] {2, 4, 6, 8}, new int[] {label.getPaddingLeft(), label.getPaddingTop(),
                label.getPaddingRight(), label.getPaddingBottom()});

        // This is read once before the calls, so the asserts below pass only if SetMargin changes
        // this params object in place.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) label.getLayoutParams();
        enhance.SetMargin(component(label), "3");
        assertArrayEquals(new int[] {6, 6, 6, 6}, new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
        enhance.SetMargin(component(label), "[1,2,3,4]");
        assertArrayEquals(new int[] {2, 4, 6, 8}, new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
    }

    @Test
    public void setsSpacingClippingAndElevation() {
        // Line and letter spacing are applied as given, while elevation is doubled like the other
        // sizes.
        enhance.SetLineSpace(component(label), 5f);
        enhance.SetLetterSpace(component(label), 0.25f);
        enhance.SetClipChildren(component(arrangement), false);
        enhance.SetElevation(component(label), 3f);

        assertEquals(5f, label.getLineSpacingExtra(), 0f);
        assertEquals(0.25f, label.getLetterSpacing(), 0f);
        assertFalse(arrangement.getClipChildren());
        assertEquals(6f, label.getElevation(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setBackgroundImageRoundsAndBordersTheImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = new File(form.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // radius 2 and border 1 are drawn times density squared: 8 px and 4 px
        enhance.SetBackgroundImage(component(label), file.getPath(), 1, Color.BLUE, "2");

        Bitmap drawn = ((BitmapDrawable) label.getBackground()).getBitmap();
        // The rounding cuts away the corner pixel. The pixel in the middle, one row below the top
        // edge, lies in the border, and the centre keeps the image's red.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        assertEquals(Color.BLUE, drawn.getPixel(20, 1));
        assertEquals(Color.RED, drawn.getPixel(20, 20));
    }

    @Test
    public void setFontTypefaceLoadsAnAssetOrAFile() {
        // an asset that the host's AssetManager holds
        enhance.setFontTypeface(component(label), "//images/clock_font.png");
        assertEquals("images/clock_font.png", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
        enhance.setFontTypeface(component(label), "/fonts/plain.ttf");
        assertEquals("plain.ttf", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
        enhance.setFontTypeface(component(label), "file:///fonts/url.ttf");
        assertEquals("url.ttf", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());

        // the companion has no such asset: it reads the file in the ASD's assets folder
        ReplForm repl = Robolectric.buildActivity(ReplForm.class).setup().get();
        TextView replLabel = new TextView(repl);
        new QualetixEnhance(repl).setFontTypeface(component(replLabel), "//repl.ttf");
        assertEquals("repl.ttf", shadowOf(replLabel.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void fullScreenHidesTheSystemBars() {
        enhance.FullScreen();

        // FullScreen sets exactly these three flags on the decor view. They hide both system bars
        // and bring them back only briefly on a swipe.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, form.getWindow().getDecorView().getSystemUiVisibility());
    }
}
