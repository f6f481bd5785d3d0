/*
 * Builds a text summary of the device's displays. collectDisplays fetches the display list from
 * the system display service through reflection, and describeDisplay with describeRotation turns
 * each display into height, width and rotation, each prefixed with the display id. Lookup failures
 * are logged and give an empty string; any other exception gives "No Information".
 */
package com.naver.nelo.sdk.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.InvocationTargetException;

public class DisplayUtil {
    /**
     * Example: display 0 with height 1920, width 1080 and rotation 1 gives "0.height: 1920,
     * 0.width: 1080, 0.rotation: ROTATION_90" and a newline.
     */
    private static Object describeDisplay(Display display) throws Exception {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return display.getDisplayId() + ".height: " + display.getHeight() + ", " + display.getDisplayId() +
                ".width: " + display.getWidth() + ", " + describeRotation(display);
    }

    public static String collectDisplays(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            Display[] displays = null;
            try {
                // The DisplayManager is looked up reflectively.
                Object manager = context.getSystemService(
                        (String) context.getClass().getField("DISPLAY_SERVICE").get(null));
                displays = (Display[]) manager.getClass().getMethod("getDisplays").invoke(manager);
            } catch (IllegalArgumentException | SecurityException | IllegalAccessException
                    | NoSuchFieldException | NoSuchMethodException | InvocationTargetException e) {
                NeloLogger.getInstance().log("DisplayUtil, Error while collecting DisplayManager data: ", e);
            }

            // displays is still null when the reflective lookup failed, so the result is an empty
            // string rather than "No Information".
            if (displays != null) {
                for (Display display : displays) {
                    sb.append(describeDisplay(display));
                }
            }

            return sb.toString();
        } catch (Exception e) {
            return "No Information";
        }
    }

    private static Object describeRotation(Display display) {
        StringBuilder sb = new StringBuilder();
        try {
            // Rotation values 0 to 3 get named labels, and any other value is printed as its
            // number. If the reflective call fails, the empty builder is returned, so the entry
            // has no rotation part and no trailing newline.
            int rotationNum = (Integer) display.getClass().getMethod("getRotation").invoke(display);

            sb.append(display.getDisplayId()).append(".rotation: ");
            switch (rotationNum) {
                case 0:
                    sb.append("ROTATION_0");
                    break;
                case 1:
                    sb.append("ROTATION_90");
                    break;
                case 2:
                    sb.append("ROTATION_180");
                    break;
                case 3:
                    sb.append("ROTATION_270");
                    break;
                default:
                    sb.append(rotationNum);
                    break;
            }
            sb.append('\n');
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException ignored) {
        }

        return sb.toString();
    }
}
