package javax.microedition.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.pos.CurPos;
import javax.microedition.pos.CurPosListener;
import javax.microedition.pos.CurPosProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import yc.gjxlqy.appyd.J2meTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import yc.gjxlqy.appyd.GameActivity;

@RunWith(J2meTestRunner.class)
public class AndroidCurPosProviderTest {
    @After
    public void stop() {
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
    }

    @Test
    public void providerPositionComesFromLocationManager() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(1000);
        shadowOf(manager).simulateLocation(fix);

        CurPosProvider provider = CurPosProvider.getInstance(null);
        assertEquals(CurPosProvider.AVAILABLE, provider.getState());
        CurPos pos = provider.getCurPos(-1);
        assertTrue(pos.toString(), pos.toString().startsWith("Latitude:31.23.Longitude:121.47"));
        assertEquals(pos, CurPosProvider.getLastPos());

        List<CurPos> updates = new ArrayList<>();
        provider.setLocationListener(new CurPosListener() {
            @Override
            public void locationUpdated(CurPosProvider p, CurPos update) {
                updates.add(update);
            }

            @Override
            public void providerStateChanged(CurPosProvider p, int newState) {
            }
        }, 1, -1, -1);
        Location next = new Location(fix);
        next.setTime(2000);
        shadowOf(manager).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertEquals(2000, updates.get(0).getTimestamp());
    }
}
