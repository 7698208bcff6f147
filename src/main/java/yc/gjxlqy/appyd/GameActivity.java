package yc.gjxlqy.appyd;

import android.content.Context;
import android.os.Bundle;

import com.yc.framework.core.YiCaiGameActivity;

/**
 * The launcher: hosts the game, and sets purchasing up through its handler's message 1.
 */
public class GameActivity extends YiCaiGameActivity {
    public static Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        new GameHandler(this).sendEmptyMessage(1);
    }
}
