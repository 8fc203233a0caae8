/*
 * Stores Wi-Fi entries in one SQLite table and answers two lookups: by name and by distance from a
 * point. Names and passwords are encrypted with the R.string.colorSecretKey resource before they
 * are written and decrypted as rows are read; address, coordinates, date and star count are stored
 * as given. addWifi also stores the cosine and sine of each coordinate, which
 * buildDistanceWhereClause combines in SQL into a radius filter. Both lookups then compute each
 * row's distance with distance() and sort the results nearest first.
 */
package vn.tortevio.wififree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import vn.tortevio.wififree.R;
import vn.tortevio.wififree.model.WifiObject;
import vn.tortevio.wififree.utils.Encryption;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHandler.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "tortevio2016.db";

    // Table Wifi
    private static final String TBL_WIFI = "tbl_wifi";

    // Table Wifi columns
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_WIFI_NAME = "ssid";
    private static final String COLUMN_WIFI_PASSWORD = "password";
    private static final String COLUMN_WIFI_ADDRESS = "address";
    private static final String COLUMN_WIFI_LATITUDE = "lat";
    private static final String COLUMN_WIFI_LONGITUDE = "lng";
    /**
     * Trig values of the coordinate in radians, filled in by addWifi, so that the distance filter
     * needs only multiplication and addition in SQL.
     */
    private static final String COLUMN_LATITUDE_COS = "lat_cos";
    private static final String COLUMN_LATITUDE_SIN = "lat_sin";
    private static final String COLUMN_LONGITUDE_COS = "lng_cos";
    private static final String COLUMN_LONGITUDE_SIN = "lng_sin";
    private static final String COLUMN_WIFI_DATE = "_date";
    private static final String COLUMN_WIFI_STAR = "_star";

    private Context mContext;
    private Encryption encryption;

    public DatabaseHandler(Context context) {
        // Version 1 is passed to SQLiteOpenHelper; raising DATABASE_VERSION makes onUpgrade drop
        // the table, which discards all stored entries.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        encryption = new Encryption();
        mContext = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is NOT NULL, so addWifi has to supply each one, including the four trig
        // columns.
        String CREATE_TBL_WIFI = "CREATE TABLE " + TBL_WIFI + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_WIFI_NAME + " TEXT NOT NULL, "
                + COLUMN_WIFI_PASSWORD + " TEXT NOT NULL, "
                + COLUMN_WIFI_ADDRESS + " TEXT NOT NULL, "
                + COLUMN_WIFI_LATITUDE + " REAL NOT NULL, "
                + COLUMN_LATITUDE_COS + " REAL NOT NULL, "
                + COLUMN_LATITUDE_SIN + " REAL NOT NULL, "
                + COLUMN_WIFI_LONGITUDE + " REAL NOT NULL, "
                + COLUMN_LONGITUDE_COS + " REAL NOT NULL, "
                + COLUMN_LONGITUDE_SIN + " REAL NOT NULL, "
                + COLUMN_WIFI_DATE + " TEXT NOT NULL, "
                + COLUMN_WIFI_STAR + " INTEGER NOT NULL "
                + ")";
        db.execSQL(CREATE_TBL_WIFI);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TBL_WIFI);
        // Create tables again
        onCreate(db);
    }

    /**
     * Reports whether a row with the same name and password exists. It encrypts both incoming
     * values with the key addWifi uses and compares them with the stored ciphertext, so a row
     * counts only when both columns are equal.
     */
    private boolean wifiExisting(WifiObject wifi) {
        SQLiteDatabase db = this.getReadableDatabase();
        String wifiName = encryption.encrypt(mContext.getString(R.string.colorSecretKey), wifi.getWifiName());

        String wifiPassword = encryption.encrypt(mContext.getString(R.string.colorSecretKey), wifi.getWifiPassword());

        String sqlQuery = "SELECT * FROM " + TBL_WIFI
                + " WHERE " + COLUMN_WIFI_NAME + " = '" + wifiName +
                "' AND " + COLUMN_WIFI_PASSWORD + " ='" + wifiPassword + "'";

        Cursor cursor = db.rawQuery(sqlQuery, null);
        boolean existing = cursor.getCount() > 0;
        cursor.close();

        return existing;
    }

    public void addWifi(WifiObject wifi) {

        // An entry whose name and password both match an existing row is dropped without telling
        // the caller; a different address or position alone does not make it new.
        if (!wifiExisting(wifi)) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            String wifiName = encryption.encrypt(mContext.getString(R.string.colorSecretKey), wifi.getWifiName());
            values.put(COLUMN_WIFI_NAME, wifiName);

            String wifiPassword = encryption.encrypt(mContext.getString(R.string.colorSecretKey), wifi.getWifiPassword());
            values.put(COLUMN_WIFI_PASSWORD, wifiPassword);

            values.put(COLUMN_WIFI_ADDRESS, wifi.getWifiAddress());

            values.put(COLUMN_WIFI_LATITUDE, wifi.getWifiLatitude());
            values.put(COLUMN_WIFI_LONGITUDE, wifi.getWifiLongitude());
            values.put(COLUMN_WIFI_STAR, wifi.getWifiStar());
            values.put(COLUMN_WIFI_DATE, wifi.getWifiDate());

            // Degrees are converted to radians before cos and sin. For example, latitude 60 stores
            // lat_cos 0.5 and lat_sin about 0.866.
            values.put(COLUMN_LATITUDE_COS, Math.cos(Math.toRadians(wifi.getWifiLatitude())));
            values.put(COLUMN_LATITUDE_SIN, Math.sin(Math.toRadians(wifi.getWifiLatitude())));
            values.put(COLUMN_LONGITUDE_COS, Math.cos(Math.toRadians(wifi.getWifiLongitude())));
            values.put(COLUMN_LONGITUDE_SIN, Math.sin(Math.toRadians(wifi.getWifiLongitude())));

            db.insert(TBL_WIFI, null, values);

            db.close();
        }
    }

    public void removeWifiByAddress(String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Wrapping the address in % makes this remove every row whose address contains the given
        // text, ignoring case for ASCII letters. An empty address matches and deletes all rows,
        // and any % or _ inside it acts as a wildcard.
        String sqlQuery = "DELETE FROM " + TBL_WIFI + " WHERE " + COLUMN_WIFI_ADDRESS + " LIKE ?";
        db.execSQL(sqlQuery, new Object[]{"%" + address + "%"});
        db.close();
    }

    /**
     * Returns entries whose decrypted name contains the given text, ignoring case, each with its
     * distance from lat/lng, sorted nearest first. An empty search text matches every row.
     */
    public List<WifiObject> findWifiByName(String wifi, final double lat, final double lng) {

        List<WifiObject> listWifiObject = new ArrayList<>();

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query; columns in the order read below
        String query = "SELECT %1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s FROM %9$s WHERE %10$s LIKE ?";

        String selectQuery = String.format(query, COLUMN_ID, COLUMN_WIFI_NAME, COLUMN_WIFI_PASSWORD, COLUMN_WIFI_ADDRESS,
                COLUMN_WIFI_LATITUDE, COLUMN_WIFI_LONGITUDE, COLUMN_WIFI_DATE,
                COLUMN_WIFI_STAR, TBL_WIFI, COLUMN_WIFI_NAME);

        // The column holds ciphertext, which LIKE cannot match part of, so every row is read and
        // the decrypted name is matched below, ignoring case as LIKE does.
        String searchName = wifi.toLowerCase(Locale.ROOT);
        // The single % makes LIKE match every non-null name, and the name column is NOT NULL, so
        // the cursor holds the whole table.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%"});

        if (cursor.moveToFirst()) {
            do {
                WifiObject wifiObject = new WifiObject();

                String wifiName = encryption.decrypt(mContext.getString(R.string.colorSecretKey), cursor.getString(1));
                if (!wifiName.toLowerCase(Locale.ROOT).contains(searchName)) {
                    // In a do-while, continue jumps to the moveToNext condition, so a skipped row
                    // still advances the cursor instead of repeating the same row.
                    continue;
                }
                wifiObject.setWifiName(wifiName);

                String wifiPassword = encryption.decrypt(mContext.getString(R.string.colorSecretKey), cursor.getString(2));
                wifiObject.setWifiPassword(wifiPassword);

                wifiObject.setWifiAddress(cursor.getString(3));
                wifiObject.setWifiLatitude(cursor.getDouble(4));
                wifiObject.setWifiLongitude(cursor.getDouble(5));
                wifiObject.setWifiDate(cursor.getString(6));
                wifiObject.setWifiStar(cursor.getInt(7));
                wifiObject.setDistance(distance(lat, lng, wifiObject.getWifiLatitude(),
                        wifiObject.getWifiLongitude()));
                listWifiObject.add(wifiObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Double.compare orders by ascending distance, so the closest entry comes first; entries
        // at equal distances keep their cursor order because Collections.sort is stable.
        Collections.sort(listWifiObject, new Comparator<WifiObject>() {
            @Override
            public int compare(WifiObject w1, WifiObject w2) {
                return Double.compare(w1.getDistance(), w2.getDistance());
            }
        });

        return listWifiObject;
    }

    /**
     * Empties the table but keeps its schema, unlike onUpgrade, which drops and recreates it.
     */
    public void removeAllWifi() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sqlQuery = "DELETE FROM " + TBL_WIFI;
        db.execSQL(sqlQuery);
        db.close();
    }

    /**
     * Returns entries within distanceInKilometer of the given point, filtered in SQL by the
     * central-angle test, each with its computed distance and sorted nearest first.
     */
    public List<WifiObject> getWifiByDistance(double latitude, double longitude, double distanceInKilometer) {
        List<WifiObject> listWifiObject = new ArrayList<>();

        String query = "SELECT %1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s FROM %9$s WHERE %10$s";

        String selectQuery = String.format(query, COLUMN_ID, COLUMN_WIFI_NAME, COLUMN_WIFI_PASSWORD, COLUMN_WIFI_ADDRESS,
                COLUMN_WIFI_LATITUDE, COLUMN_WIFI_LONGITUDE, COLUMN_WIFI_DATE,
                COLUMN_WIFI_STAR, TBL_WIFI, buildDistanceWhereClause(latitude, longitude, distanceInKilometer));

        SQLiteDatabase db = this.getReadableDatabase();

        // No arguments are bound because the WHERE clause already has its numbers formatted into
        // the text by buildDistanceWhereClause.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                WifiObject wifiObject = new WifiObject();

                String wifiName = encryption.decrypt(mContext.getString(R.string.colorSecretKey), cursor.getString(1));
                wifiObject.setWifiName(wifiName);

                String wifiPassword = encryption.decrypt(mContext.getString(R.string.colorSecretKey), cursor.getString(2));
                wifiObject.setWifiPassword(wifiPassword);

                wifiObject.setWifiAddress(cursor.getString(3));
                wifiObject.setWifiLatitude(cursor.getDouble(4));
                wifiObject.setWifiLongitude(cursor.getDouble(5));
                wifiObject.setWifiDate(cursor.getString(6));
                wifiObject.setWifiStar(cursor.getInt(7));
                wifiObject.setDistance(distance(latitude, longitude, wifiObject.getWifiLatitude(),
                        wifiObject.getWifiLongitude()));

                listWifiObject.add(wifiObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Collections.sort(listWifiObject, new Comparator<WifiObject>() {
            @Override
            public int compare(WifiObject w1, WifiObject w2) {
                return Double.compare(w1.getDistance(), w2.getDistance());
            }
        });

        Log.v(TAG, selectQuery);

        return listWifiObject;
    }

    /**
     * Builds a SQL condition that keeps rows within distance km of the point. The expression is
     * the cosine of the central angle between the point and each row. Cosine falls as the angle
     * grows from 0 to π, so a row is inside the radius when that value exceeds cos(distance /
     * 6371). This holds for distances up to π × 6371 ≈ 20015 km.
     */
    private String buildDistanceWhereClause(double latitude, double longitude, double distance) {
        double cosLat = Math.cos(Math.toRadians(latitude));
        double sinLat = Math.sin(Math.toRadians(latitude));
        double cosLong = Math.cos(Math.toRadians(longitude));
        double sinLong = Math.sin(Math.toRadians(longitude));
        /*
        formula for the central angle (δσ) between two points
        */
        final String distanceQuery = "(%1$s * %2$s * (%3$s * %4$s + %5$s * %6$s)"
                + " + %7$s * %8$s) > %9$s";
        final double RADIUS = 6371.0; // Earth's radius (km)
        // Turns the radius into an angle in radians. For example, 1 km gives 1 / 6371 ≈ 0.000157
        // rad, whose cosine, ≈ 0.9999999877, becomes the threshold.
        distance /= RADIUS;
        // The %s slots receive Double values, which are written in their toString form, so the
        // decimal point does not depend on the device locale.
        String whereClause = String.format(distanceQuery, cosLat, COLUMN_LATITUDE_COS,
                cosLong, COLUMN_LONGITUDE_COS,
                sinLong, COLUMN_LONGITUDE_SIN,
                sinLat, COLUMN_LATITUDE_SIN,
                Math.cos(distance));
        Log.d(TAG, whereClause);
        return whereClause;
    }

    /**
     * Computes great-circle distance by the spherical law of cosines. The cosine of the central
     * angle is turned into an angle in degrees, then scaled by 60 nautical miles per degree and
     * 1.1515 statute miles per nautical mile, so the result is in miles. For two points on the
     * equator one degree of longitude apart, the angle is 1° and the result is 60 × 1.1515 ≈
     * 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine of a zero angle just above 1, where acos gives NaN.
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    //This function converts radians to decimal degrees
    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }
}
