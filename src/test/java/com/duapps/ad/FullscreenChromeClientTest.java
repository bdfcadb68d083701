/*
 * Tests the fullscreen handling of the chrome client that AdWebContainer installs: entering
 * fullscreen in an Activity, refusing a second video, leaving fullscreen, and doing nothing when
 * only an application context is available. Listener and callback calls are appended to one string
 * so their order can be asserted.
 */
package com.duapps.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullscreenChromeClientTest {
    private final StringBuilder events = new StringBuilder();

    private final FullscreenListener listener = new FullscreenListener() {
        @Override
        public void onFullscreenShow() {
            events.append("show;");
        }

        @Override
        public void onFullscreenHide() {
            events.append("hide;");
        }
    };

    private WebChromeClient.CustomViewCallback callback(final String name) {
        return new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                events.append(name).append(" hidden;");
            }
        };
    }

    private WebChromeClient client(Context context) {
        // getWebChromeClient returns the client set in AdWebContainer's constructor, which must be
        // a FullscreenChromeClient.
        WebChromeClient client = new AdWebContainer(context, listener).getWebChromeClient();
        assertTrue(client instanceof FullscreenChromeClient);
        return client;
    }

    @Test
    public void videoGoesFullscreenInLandscapeAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebChromeClient client = client(activity);
        View video = new View(activity);

        client.onShowCustomView(video, callback("first"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The video is attached directly to the activity window's decor view.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        client.onShowCustomView(new View(activity), callback("second"));
        // A second show while one video is active still notifies the listener, but the second
        // callback is told hidden at once and the first video stays.
        assertEquals("show;show;second hidden;", events.toString());

        client.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, video.getVisibility());
        assertNull(video.getParent());
        // Hiding restores portrait and detaches and hides the first video, and its callback runs
        // before the listener's hide.
        assertEquals("show;show;second hidden;first hidden;hide;", events.toString());
    }

    @Test
    public void applicationContextDropsTheRequest() {
        WebChromeClient client = client(RuntimeEnvironment.getApplication());
        View video = new View(RuntimeEnvironment.getApplication());

        // With only an application context there is no activity to change, so neither the listener
        // nor the callback is called and the view stays visible.
        client.onShowCustomView(video, callback("first"));
        client.onHideCustomView();
        assertEquals("", events.toString());
        assertEquals(View.VISIBLE, video.getVisibility());
    }
}
