/*
 * Checks DatabaseHandler against a Robolectric SQLite database: rows go in through addWifi and
 * come back through the distance and name queries, while rows() reads the raw table to confirm
 * that ssid and password are not stored as plain text. The static wifi helper is shared with
 * MainActivityTest and WifiAdapterTest so all three build their data the same way.
 */
package vn.tortevio.wififree.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tortevio.wififree.model.WifiObject;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /**
     * Every entry gets the same fixed date, and distance stays 0 because only the queries set it.
     */
    public static WifiObject wifi(String name, String password, String address, double lat, double lng, int star) {
        WifiObject wifi = new WifiObject();
        wifi.setWifiName(name);
        wifi.setWifiPassword(password);
        wifi.setWifiAddress(address);
        wifi.setWifiLatitude(lat);
        wifi.setWifiLongitude(lng);
        wifi.setWifiDate("2026-12-16");
        wifi.setWifiStar(star);
        return wifi;
    }

    private int rows() {
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT ssid, password FROM tbl_wifi", null);
        int count = cursor.getCount();
        while (cursor.moveToNext()) {
            // Relies on every test name starting with Cafe and every password with pass; a
            // plaintext column would begin with those prefixes.
            assertTrue(!cursor.getString(0).startsWith("Cafe") && !cursor.getString(1).startsWith("pass"));
        }
        cursor.close();
        return count;
    }

    @Test
    public void addWifiStoresEncryptedSkipsDuplicatesAndRadiusListsNearestFirst() {
        db.addWifi(wifi("Cafe Far", "pass3", "Ha Noi", 21.0285, 105.8542, 1));
        db.addWifi(wifi("Cafe B", "pass2", "District 3", 10.8000, 106.7200, 2));
        db.addWifi(wifi("Cafe A", "pass1", "District 1", 10.7800, 106.7000, 3));
        // Same name and password as Cafe A but a different address and position, yet the count
        // stays 3, so this insert is skipped.
        db.addWifi(wifi("Cafe A", "pass1", "elsewhere", 10.7000, 106.6000, 1));
        assertEquals(3, rows());

        // Cafe Far, about 1,140 km away, is cut by the 5 km radius; Cafe A at about 0.36 km
        // precedes Cafe B at about 3.3 km.
        List<WifiObject> near = db.getWifiByDistance(10.7769, 106.7009, 5);
        assertEquals(2, near.size());
        assertEquals("Cafe A", near.get(0).getWifiName());
        assertEquals("pass1", near.get(0).getWifiPassword());
        assertEquals(3, near.get(0).getWifiStar());
        assertEquals("Cafe B", near.get(1).getWifiName());
        assertTrue(near.get(0).getDistance() < near.get(1).getDistance());
        // A row exactly at the query point has distance 0 and must come first.
        db.addWifi(wifi("Cafe Here", "pass4", "District 4", 10.75, 106.70, 1));
        assertEquals("Cafe Here", db.getWifiByDistance(10.75, 106.70, 5).get(0).getWifiName());
    }

    @Test
    public void findWifiByNameReturnsOnlyThatNameNearestFirst() {
        db.addWifi(wifi("Cafe Sua", "pass1", "far", 10.9000, 106.9000, 1));
        db.addWifi(wifi("Cafe Sua", "pass2", "near", 10.7769, 106.7009, 2));
        db.addWifi(wifi("Cafe Den", "pass3", "near", 10.7700, 106.7000, 3));

        // Search by name is not held to 5 km: the far Cafe Sua about 26 km away (0.13° lat ≈ 14.5
        // km, 0.2° lng ≈ 21.9 km) is still returned, after the one about 0.77 km away.
        List<WifiObject> found = db.findWifiByName("Cafe Sua", 10.77, 106.70);
        assertEquals(2, found.size());
        assertEquals("near", found.get(0).getWifiAddress());
        assertEquals("Cafe Sua", found.get(1).getWifiName());
        assertEquals("pass1", found.get(1).getWifiPassword());
        assertTrue(found.get(0).getDistance() > 0 && found.get(0).getDistance() < found.get(1).getDistance());
        // A lowercase fragment also matches, so name matching ignores case and accepts part of a
        // name; Cafe Den never appears.
        assertEquals(2, db.findWifiByName("sua", 10.77, 106.70).size());
        assertTrue(db.findWifiByName("Cafe Nau", 10.77, 106.70).isEmpty());
    }

    @Test
    public void removeWifiByAddressDeletesRowsContainingIt() {
        db.addWifi(wifi("Cafe A", "pass1", "12 Le Loi, District 1", 10.78, 106.70, 1));
        db.addWifi(wifi("Cafe B", "pass2", "5 Hai Ba Trung, District 3", 10.79, 106.69, 1));
        // The argument is only part of the stored address, and just the row that contains it is
        // deleted.
        db.removeWifiByAddress("District 1");
        List<WifiObject> left = db.getWifiByDistance(10.7769, 106.7009, 5);
        assertEquals(1, left.size());
        assertEquals("Cafe B", left.get(0).getWifiName());
    }

    @Test
    public void removeAllWifiEmptiesTheTable() {
        db.addWifi(wifi("Cafe A", "pass1", "District 1", 10.78, 106.70, 1));
        db.addWifi(wifi("Cafe B", "pass2", "District 3", 10.79, 106.69, 1));
        db.removeAllWifi();
        assertEquals(0, rows());
    }

    @Test
    public void onUpgradeDropsAndRecreatesTheTable() {
        db.addWifi(wifi("Cafe A", "pass1", "District 1", 10.78, 106.70, 1));
        SQLiteDatabase sqlite = db.getWritableDatabase();
        // Called directly with versions 1 and 2; afterwards the table must be empty yet still
        // accept inserts.
        db.onUpgrade(sqlite, 1, 2);
        assertEquals(0, rows());
        db.addWifi(wifi("Cafe A", "pass1", "District 1", 10.78, 106.70, 1));
        assertEquals(1, rows());
    }
}
