/*
 * Tests install attribution from shown ads through to the report server. Shows are logged as rows
 * of type 10, and one row is aged past a day so that only the other package counts as an install.
 * Package-added broadcasts produce the install report and a launch row of type 11. A screen
 * broadcast while that app is in front sends the launch report. After each report the server has
 * taken, the test checks that its log rows are deleted.
 */
package com.meldabex.adv.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.entity.AdvData;
import com.meldabex.adv.TestHost;
import com.meldabex.adv.server.AdServer;
import com.meldabex.adv.stat.AdvStatContract;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Install attribution from a package-added broadcast, and the launch that follows, reported
 * to the stand-in report server.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReportTest {

    @Test
    public void packageAddedAfterShowIsAnInstallWithinADay() throws Exception {
        AdServer server = new AdServer(AdServer.DATA);
        TestHost host = TestHost.startWithServers(server);
        ArrayList<AdvData> shown = new ArrayList<AdvData>();
        shown.add(TestHost.ad(1, "com.example.one"));
        shown.add(TestHost.ad(2, "com.example.old"));
        AdvAdapter.getInstance().reportAdvShow(host.context(), shown);
        // Each shown ad writes one row of type 10 at once.
        assertEquals(2, TestHost.logRows(10).size());
        // the second package was shown more than a day ago
        ContentValues old = new ContentValues();
        // 25 hours back puts this show outside the one-day install window.
        old.put("ts", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        host.context().getContentResolver().update(AdvStatContract.LogColumns.CONTENT_URI, old,
                "pn = 'com.example.old'", null);

        // Both packages are announced; only the one shown within the day should yield an install
        // report.
        for (String pkg : new String[]{"com.example.one", "com.example.old"}) {
            host.context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        // the stand-in report server takes the install report, and its record is deleted
        assertTrue(TestHost.waitFor(() -> TestHost.reports(server, ReportType.Install).size() == 1
                && TestHost.logRows(ReportType.Install.getCode()).isEmpty()));
        // Settling 300 ms gives a second, wrong install report time to arrive before the count is
        // checked again.
        TestHost.settle(300);
        assertEquals(1, TestHost.reports(server, ReportType.Install).size());
        assertEquals("com.example.one", TestHost.reports(server, ReportType.Install).get(0).get("pkg").getAsString());
        // the install report's send drops the day-old show record
        assertEquals(0, TestHost.logRows(10).size());

        // the installed app's launch row; a screen broadcast while it is in front claims and reports it
        assertEquals(1, TestHost.logRows(11).size());
        // The app must be in front when the screen broadcast arrives for the launch row to be
        // claimed.
        TestHost.bringToFront("com.example.one");
        host.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestHost.waitFor(() -> TestHost.reports(server, ReportType.LaunchApp).size() == 1
                && TestHost.logRows(ReportType.LaunchApp.getCode()).isEmpty()));
        assertEquals("com.example.one", TestHost.reports(server, ReportType.LaunchApp).get(0).get("pkg").getAsString());
        assertEquals(0, TestHost.logRows(11).size());
        server.stop();
    }
}
