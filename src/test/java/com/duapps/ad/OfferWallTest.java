/*
 * Robolectric tests for the four- and six-slot offerwall views: how many ads each keeps and
 * returns, how positions are numbered from posOffset, how slots are filled, hidden and laid out,
 * which inputs are refused, and whether an icon from a file url reaches its ImageView. The screen
 * qualifiers fix the density, so icon pixel sizes are stable.
 */
package com.duapps.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OfferWallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds ads app1 to appN with no url and default fields, so sourceId is 0 in their log lines.
     */
    static List<NativeAd> ads(int count) {
        List<NativeAd> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ads.add(new NativeAdWrapper(TestAds.ad("app" + i, null)));
        }
        return ads;
    }

    /** The view of the slot's part with the given id name, such as item2_tv. */
    private static <T extends View> T find(View view, String name) {
        // Looks up the id by name in this package's resources, so slots can be checked in a loop.
        return view.findViewById(view.getResources().getIdentifier(name, "id", "com.duapps.ad"));
    }

    /**
     * Checks only slots 1 to count: each must be visible, carry the title and button text from
     * TestAds, and have a square icon of iconSize pixels.
     */
    private static void assertSlots(View view, int count, int iconSize) {
        for (int n = 1; n <= count; n++) {
            assertEquals(View.VISIBLE, find(view, "item" + n).getVisibility());
            TextView title = find(view, "item" + n + "_tv");
            TextView button = find(view, "item" + n + "_btn");
            ImageView icon = find(view, "item" + n + "_iv");
            assertEquals("title app" + n, title.getText().toString());
            assertEquals("get app" + n, button.getText().toString());
            assertEquals(iconSize, icon.getLayoutParams().width);
            assertEquals(iconSize, icon.getLayoutParams().height);
        }
    }

    @Test
    public void topic4KeepsFourAdsAndShowsThemWithSquareIcons() {
        OfferWallTopic4View view = new OfferWallTopic4View(context);
        view.setPosOffset(1);
        // Five ads into four slots: the first four are kept and the fifth is returned. app4 is
        // logged at position 4, which is posOffset 1 plus its index 3.
        List<NativeAd> left = view.setData(ads(5));

        assertEquals(1, left.size());
        assertEquals("title app5", left.get(0).getAdTitle());
        assertTrue(view.isFull());
        assertTrue(TestAds.logged("show appId=app4 sourceId=0 position=4"));
        assertSame(view, view.createView());
        assertSlots(view, 4, 222);
    }

    @Test
    public void topic6ShowsSixAdsInTwoRows() {
        OfferWallTopic6View view = new OfferWallTopic6View(context);
        assertTrue(view.setData(ads(6)).isEmpty());
        view.createView();
        assertSlots(view, 6, 308);
        // Items 1 and 3 share a parent while item 4 has another, so the six slots sit in two rows
        // of three.
        assertEquals(view.findViewById(R.id.item1).getParent(), view.findViewById(R.id.item3).getParent());
        assertFalse(view.findViewById(R.id.item1).getParent() == view.findViewById(R.id.item4).getParent());
    }

    @Test
    public void appendDataNumbersAfterHeldAds() {
        OfferWallTopic6View view = new OfferWallTopic6View(context);
        // With offset 7, the first two ads get positions 7 and 8. The append fills slots 3 to 6
        // with positions 9 to 12, and one ad is returned, the fifth, which keeps position 0.
        view.setPosOffset(7);
        List<NativeAd> first = ads(2);
        view.setData(new ArrayList<>(first));
        assertFalse(view.isFull());
        List<NativeAd> more = ads(5);
        List<NativeAd> appended = new ArrayList<>(more);

        assertEquals(1, view.appendData(appended).size());
        assertTrue(view.isFull());
        assertEquals(8, ((NativeAdWrapper) first.get(1)).adData.position);
        assertEquals(9, ((NativeAdWrapper) more.get(0)).adData.position);
        assertEquals(12, ((NativeAdWrapper) more.get(3)).adData.position);
        assertEquals(0, ((NativeAdWrapper) more.get(4)).adData.position);
        List<NativeAd> rest = ads(1);
        // Once the view is full, appendData hands back the same list object without taking any ad.
        assertSame(rest, view.appendData(rest));
        assertEquals(1, rest.size());
    }

    @Test
    public void fewerAdsOnRebindHideTheSlotsLeftOver() {
        // Each view is first filled with more ads than the second setData supplies; after
        // bindViews, slot 2 is visible and slots 3 and 4 are gone.
        for (BaseOfferWallView view : new BaseOfferWallView[] {new OfferWallTopic4View(context), new OfferWallTopic6View(context)}) {
            view.setData(ads(6));
            view.createView();
            view.setData(ads(2));
            view.bindViews();
            assertEquals(View.VISIBLE, find(view, "item2").getVisibility());
            assertEquals(View.GONE, find(view, "item3").getVisibility());
            assertEquals(View.GONE, find(view, "item4").getVisibility());
        }
    }

    @Test
    public void createViewAndSetDataRefuseMissingAds() {
        OfferWallTopic4View view = new OfferWallTopic4View(context);
        assertThrows(IllegalArgumentException.class, view::createView);
        assertThrows(IllegalArgumentException.class, () -> view.setData(new ArrayList<>()));
        assertThrows(IllegalArgumentException.class, () -> view.setData(null));
    }

    @Test
    public void iconFromFileUrlAppearsInItsImageView() throws Exception {
        File png = File.createTempFile("icon", ".png");
        png.deleteOnExit();
        // Writing an 8 by 8 PNG to a temp file gives a file: url that the loader can open without
        // a network.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        List<NativeAd> ads = ads(1);
        ((NativeAdWrapper) ads.get(0)).adData.iconUrl = png.toURI().toString();
        OfferWallTopic4View view = new OfferWallTopic4View(context);
        view.setData(ads);
        view.createView();

        ImageView icon = view.findViewById(R.id.item1_iv);
        // The load runs on a pool thread and the result is posted to the main looper, so the test
        // sleeps and idles the looper, up to 250 rounds of 20 ms, until a drawable appears.
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
        assertEquals(8, icon.getDrawable().getIntrinsicWidth());
    }
}
