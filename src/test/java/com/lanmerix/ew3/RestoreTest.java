/*
 * Tests restoring purchases from a fix list served by a local HTTP server. The device's ANDROID_ID
 * is matched against each entry's device list, and a first match adds its medals to the engine and
 * saves num_count in the activity's preferences. A repeat match adds nothing, and an unlisted
 * device gets a mismatch message. It also tests how the progress dialog closes and how the
 * fix-list XML parses.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;

import com.lanmerix.xml.FixIAP;
import com.lanmerix.xml.SaxReadxml;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.FixListServer;

public class RestoreTest extends GameTest {

    /**
     * Two entries: this package lists device-a and device-b and adds 5 medals with count 2, while
     * the other package's entry must not affect these devices.
     */
    private static final String FIX_LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fixiap>\n"
            + "  <fix_info>\n    <package_name>com.lanmerix.ew3</package_name>\n"
            + "    <device_check>device-a,device-b</device_check>\n    <num_add>5</num_add>\n"
            + "    <num_count>2</num_count>\n  </fix_info>\n"
            + "  <fix_info>\n    <package_name>com.lanmerix.other</package_name>\n"
            + "    <device_check>device-c</device_check>\n    <num_add>7</num_add>\n"
            + "    <num_count>1</num_count>\n  </fix_info>\n</fixiap>\n";

    /**
     * Clears the proxy after each test so later HTTP requests in the same JVM do not go to a
     * stopped server.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * GetDataFromServer against the server stand-in. The server only answers once the progress
     * dialog is up, as it is on a device before the answer comes. Returns the message shown.
     */
    private static String restore(Path file) throws Exception {
        // Port 0 lets the system pick a free port, which is then used as the proxy port.
        // java.net's HTTP handler honours http.proxyHost and http.proxyPort, so the app's request
        // reaches this server.
        HttpServer server = FixListServer.create(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Ew3Activity.GetDataFromServer();
            ShadowLooper.idleMainLooper();
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            // Started only after the progress dialog is confirmed, so the answer cannot arrive
            // before it.
            server.start();
            // Polls for up to 500 rounds of 10 ms, about 5 s, until a dialog other than the
            // progress one appears. The main looper runs each round so results posted to it are
            // handled.
            for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == progress; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        } finally {
            // Stops at once, even if an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void restoreAddsMedalsOnceForAListedDevice() throws Exception {
        // device-b is in this package's list, so the first restore should match.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-b");
        Ew3Activity activity = launch();
        engine();
        Path file = Files.createTempFile("fixiap", ".xml");
        Files.write(file, FIX_LIST.getBytes(StandardCharsets.UTF_8));

        assertEquals("Information Add Success!", restore(file));
        // The first restore adds num_add, 5, and saves num_count, 2.
        assertEquals("AddMedal(5)\n", engine());
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("num_count", 0));
        // The same list again gives the "Added" message and no engine line.
        assertEquals("Information Added!", restore(file));
        assertEquals("", engine());

        // Setting the static field directly puts the device outside every entry.
        Ew3Activity.ANDROID_ID = "device-x";
        assertEquals("DeviceNotMatch", restore(file));
        Files.delete(file);
    }

    @Test
    public void progressShownTwiceClosesBothDialogs() throws Exception {
        ecGoogleService service = new ecGoogleService(launch());
        service.sendEmptyMessage(ecGoogleService.SHOW_PROGRESS_DIALOG);
        ShadowLooper.idleMainLooper();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        service.sendEmptyMessage(ecGoogleService.SHOW_PROGRESS_DIALOG);
        ShadowLooper.idleMainLooper();
        // Waits past the time the dialogs stay up. Both dialogs must be closed by then, and the
        // latest one must be the second.
        Thread.sleep(5500);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);
        assertFalse(first.isShowing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void fixListParsesEveryEntry() throws Exception {
        // Entries keep file order, and each field is read back as written.
        List<FixIAP> entries = SaxReadxml.saxXml(new ByteArrayInputStream(FIX_LIST.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, entries.size());
        FixIAP second = entries.get(1);
        assertEquals("device-a,device-b 5 2", entries.get(0).getDevice() + " " + entries.get(0).getNum_Add() + " "
                + entries.get(0).getNum_Count());
        assertEquals("com.lanmerix.other device-c 7 1", second.getpackage_name() + " " + second.getDevice() + " "
                + second.getNum_Add() + " " + second.getNum_Count());
    }
}
