/*
 * Holds the asset paths of the game's binary data files, with defaults under /bin/ani/.
 * loadResourceNames reads the reName file and, when it finds a usable line, uses splitFields to
 * break it on '&' and replaces all fifteen file paths at once. animationDir and configVersion are
 * not changed by it. Code that reads the fields before loadResourceNames runs sees the defaults.
 */
package app.loader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import game.ui.Draw;

public final class ResourcePaths {
    public static String animationDir = "/bin/ani/Animation/";
    public static int configVersion = 0;
    public static String animationFile = "/bin/ani/animation.bin";
    public static String choiceFile = "/bin/ani/choice.bin";
    public static String configFile = "/bin/ani/config.bin";
    public static String cssFile = "/bin/ani/CSS.bin";
    public static String flyerFile = "/bin/ani/flyer.bin";
    public static String gameDataFile = "/bin/ani/gameData.bin";
    public static String keyArrayFile = "/bin/ani/keyArray.bin";
    public static String mapFile = "/bin/ani/map.bin";
    public static String questVarFile = "/bin/ani/questvar.bin";
    public static String resFile = "/bin/ani/res.bin";
    public static String scenesFile = "/bin/ani/scenes.bin";
    public static String scriptFile = "/bin/ani/script.bin";
    public static String stringFile = "/bin/ani/string.bin";
    public static String uiFormFile = "/bin/ani/uiform.bin";
    public static String uiResFile = "/bin/ani/uires.bin";

    // Uses the line holding the closing html tag, or else the last line read, as the '&'-separated file name list
    public static void loadResourceNames() {
        String readLine = null;
        String lastLine = null;
        BufferedReader bufferedReader = null;
        try {
            DataInputStream inputStream = Draw.openDataStream("/bin/ani/reName");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    // If the stream ends without the closing tag, the last line read is used; an
                    // empty file leaves readLine null, so the defaults stay.
                    readLine = lastLine;
                    break;
                } else if (line.indexOf("</HTML>") != -1 || line.indexOf("</html>") != -1) {
                    readLine = line;
                    break;
                } else {
                    lastLine = line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including failing to open the file, keeps the last line read so far, or
            // null if none was read.
            readLine = lastLine;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (readLine != null) {
            // The line must hold at least fifteen fields, assigned in this order; for
            // "a.bin&b.bin&..." animationFile becomes "/bin/ani/a.bin".
            String[] split = splitFields(readLine);
            animationFile = "/bin/ani/" + split[0];
            choiceFile = "/bin/ani/" + split[1];
            configFile = "/bin/ani/" + split[2];
            cssFile = "/bin/ani/" + split[3];
            flyerFile = "/bin/ani/" + split[4];
            gameDataFile = "/bin/ani/" + split[5];
            keyArrayFile = "/bin/ani/" + split[6];
            mapFile = "/bin/ani/" + split[7];
            questVarFile = "/bin/ani/" + split[8];
            resFile = "/bin/ani/" + split[9];
            scenesFile = "/bin/ani/" + split[10];
            scriptFile = "/bin/ani/" + split[11];
            stringFile = "/bin/ani/" + split[12];
            uiFormFile = "/bin/ani/" + split[13];
            uiResFile = "/bin/ani/" + split[14];
        }
    }

    /**
     * Splits on '&' and keeps empty fields between adjacent separators, but a trailing separator
     * adds no empty field; returns null when no field results, as for an empty string. For
     * example, "a&&b&" adds "a" at the first '&', "" at the second and "b" at the third, and the
     * empty buffer at the end adds nothing, giving {"a", "", "b"}.
     */
    private static String[] splitFields(String str) {
        Vector vector = new Vector(10, 5);
        StringBuffer stringBuffer = new StringBuffer();
        int length = str.length();
        int i = 0;
        while (i < length) {
            char charAt = str.charAt(i);
            if (charAt == '&') {
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.length());
            } else {
                stringBuffer.append(charAt);
            }
            i++;
        }
        if (i == length && stringBuffer.length() > 0) {
            vector.addElement(stringBuffer.toString());
        }
        String[] fields = null;
        i = vector.size();
        if (i > 0) {
            fields = new String[i];
            for (int j = 0; j < i; j++) {
                fields[j] = (String) vector.elementAt(j);
            }
        }
        return fields;
    }
}
