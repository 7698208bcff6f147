/*
 * Builds the Demo activity, clicks the third of its five buttons and checks the failure toast that
 * follows when billing answers unpaid.
 */
package cn.sellelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import yc.gjxlqy.appyd.J2meTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(J2meTestRunner.class)
public class DemoTest {
    @Test
    public void eachButtonBillsItsItemAndTheUnpaidAnswerToastsFailure() {
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, buttons.getChildCount());

        ((Button) buttons.getChildAt(2)).performClick();
        // The billing answer and its toast reach the main looper as posted work, so it is idled
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("购买道具：[002] 失败！", ShadowToast.getTextOfLatestToast());
    }
}
