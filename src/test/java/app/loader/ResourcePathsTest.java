/*
 * Checks that start-up fills fifteen public static fields of ResourcePaths with file paths under
 * /bin/ani/. Each field is nulled by reflection first, so a value left by an earlier test in the
 * same sandbox cannot make the check pass. The app is then run until it asks for its intro video,
 * by which point start-up has set the names.
 */
package app.loader;

import static org.junit.Assert.assertEquals;

import game.ui.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yc.gjxlqy.appyd.J2meTestRunner;

/** The game's start-up reads the resource names from /bin/ani/reName. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class ResourcePathsTest {
    private static final String[] FIELDS = {"animationFile", "choiceFile", "configFile", "cssFile", "flyerFile",
            "gameDataFile", "keyArrayFile", "mapFile", "questVarFile", "resFile", "scenesFile", "scriptFile",
            "stringFile", "uiFormFile", "uiResFile"};
    /**
     * NAMES pairs with FIELDS by index, and the case differs from name to name: cssFile expects
     * CSS.bin while uiResFile expects uires.bin.
     */
    private static final String[] NAMES = {"animation.bin", "choice.bin", "config.bin", "CSS.bin", "flyer.bin",
            "gameData.bin", "keyArray.bin", "map.bin", "questvar.bin", "res.bin", "scenes.bin", "script.bin",
            "string.bin", "uiform.bin", "uires.bin"};
    private AppRun app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void startUpSetsTheFifteenFileNamesOfReName() throws Exception {
        for (String field : FIELDS) {
            // The fields are static, so the null target is ignored; getField finds only public
            // fields.
            ResourcePaths.class.getField(field).set(null, null);
        }
        app = new AppRun();
        app.introIntent();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals("/bin/ani/" + NAMES[i], ResourcePaths.class.getField(FIELDS[i]).get(null));
        }
    }
}
