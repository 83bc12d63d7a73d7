/*
 * Read access to the bundled SQLite database named nirnay, which createDB copies from the app
 * assets into the app database directory. Most query methods open a readable database, run a raw
 * query and move the cursor to its first row before returning it. getdata instead maps one row of
 * nirnay_data into a DataBeans. Rows in nirnay_data are keyed by n_date, n_month and n_year and
 * grouped by the integer n_fest, which getDetails, getEkadashi, getPunam, getAmas and getFest
 * filter on. Returned cursors are left open for the caller, who must check whether a row exists.
 */
package gujarati.calendar.panchang.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gujarati.calendar.panchang.classes.DataBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataAdapter extends SQLiteOpenHelper {

    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static int db_version = 1;
    private static String db_name = "nirnay";
    /**
     * Set only inside copyDB, from the directory of getDatabasePath.
     */
    private String db_path;
    private static String db_table = "nirnay_data";
    private final Context con;

    public DataAdapter(Context context) {
        super(context, db_name, null, db_version);
        this.con = context;
    }

    /**
     * Left empty because the schema and data come from the asset file that copyDB writes, not from
     * SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * getReadableDatabase runs first so the database directory and file exist; copyDB then
     * overwrites that file with the asset on every call, without an existence check.
     */
    public void createDB() throws IOException {
        getReadableDatabase();
        copyDB();
    }

    private boolean checkDB() {
        File dbFile = new File(db_path + db_name);
        return dbFile.exists();
    }

    private void copyDB() throws IOException {
        // Directory path with a trailing slash, so appending db_name gives the full file path.
        db_path = con.getDatabasePath(db_name).getParent() + "/";
        InputStream inputFile = con.getAssets().open(db_name);
        String outFileName = db_path + db_name;

        OutputStream outFile = new FileOutputStream(outFileName);
        // Copies in 1024-byte chunks; the loop ends once read returns 0 or -1.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputFile.read(buffer)) > 0) {
            outFile.write(buffer, 0, length);
        }
        outFile.flush();
        outFile.close();
        inputFile.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops nirnay_data and deshmandirphone and then calls the empty onCreate, so those tables
        // are absent until the asset is copied again.
        db.execSQL("DROP TABLE IF EXISTS " + db_table);
        db.execSQL("DROP TABLE IF EXISTS deshmandirphone");

        onCreate(db);
        db.close();
    }

    /**
     * The day, month and year strings are concatenated unquoted, so they compare as numbers; e.g.
     * "05", "03", "2019" gives n_date=05 AND n_month=03 AND n_year=2019. When no row matches,
     * getString on the empty cursor throws, the catch absorbs it, and null is returned.
     */
    public DataBeans getdata(String day, String month, String year) {
        SQLiteDatabase db = this.getReadableDatabase();

        DataBeans nirnay = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + db_table + " WHERE n_date="
                    + day + " AND n_month=" + month + " AND n_year=" + year, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int n_fest = 0;
                // Column 0 counts as 0 when it is null, a single space or empty; any other text
                // must parse as an integer, or the catch returns null.
                if (cursor.getString(0) != null && !cursor.getString(0).equals(" ") && !cursor.getString(0).equals("")) {
                    n_fest = Integer.parseInt(cursor.getString(0));
                }
                // Columns are read by position from SELECT *, so the bean depends on the table's
                // column order; columns 1, 2, 5 and 11 must hold integers after trimming.
                nirnay = new DataBeans(n_fest, Integer.parseInt(cursor.getString(1).trim()),
                        Integer.parseInt(cursor.getString(2).trim()), cursor.getString(3), cursor.getString(4),
                        Integer.parseInt(cursor.getString(5).trim()), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        Integer.parseInt(cursor.getString(11).trim()), cursor.getString(12)
                );
                cursor.close();
                db.close();
                return nirnay;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return nirnay;
    }

    /**
     * Index 0 returns every day of the month; indexes 1 to 3 keep only rows whose n_fest equals
     * the index. For example, index 2 with month 3 and year 2019 selects the March 2019 rows with
     * n_fest=2.
     */
    public Cursor getDetails(int month, int year, int index) {

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor = null;

        try {
            if (index == 0) {
                cursor = db.rawQuery
                        ("SELECT n_tithi,n_nakshatra,n_chandra,n_date,n_utsav,n_desi_month,n_day FROM nirnay_data WHERE n_month=" + month + " and n_year=" + year, null);
            } else {
                // Any index other than 1, 2 or 3 leaves n at 0 and so selects rows with n_fest=0.
                int n = 0;
                if (index == 1) {
                    n = 1;
                } else if (index == 2) {
                    n = 2;
                } else if (index == 3) {
                    n = 3;
                }
                cursor = db.rawQuery
                        ("SELECT n_tithi,n_nakshatra,n_chandra,n_date,n_utsav,n_desi_month,n_day FROM nirnay_data WHERE n_month=" + month + " and n_year=" + year + " and ( n_fest=" + n + ")", null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }

        db.close();

        return cursor;
    }

    /**
     * Returns every row of deshmandirphone; on success this method, like getGrahan, getTitle,
     * getvideshMandir and getVratkatha, returns without closing the database.
     */
    public Cursor getMandir() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM deshmandirphone WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getGrahan() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Returns every row of the Grahan table.
            cursor = db.rawQuery("SELECT * FROM Grahan WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getTitle() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Returns every row of the Title table.
            cursor = db.rawQuery("SELECT * FROM Title WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getvideshMandir() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Returns every row of VideshMandir; a failure here prints its stack trace instead of
            // being ignored silently.
            cursor = db.rawQuery("SELECT * FROM VideshMandir WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getVratkatha() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {
            // Returns every row of the Vratkatha table.
            cursor = db.rawQuery("SELECT * FROM Vratkatha WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor;
            }

        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getNote() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Only nirnay_data rows that carry a note_title.
            cursor = db.rawQuery("SELECT * FROM " + db_table + " where note_title is not null", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getpatotsav() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Returns every row of the Patotsav table.
            cursor = db.rawQuery("SELECT * FROM Patotsav WHERE 1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getFestival(int month, int year) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // The holiday table uses the column names Month, Year and Date; rows come back ordered
            // by Date ascending.
            cursor = db.rawQuery("SELECT * FROM holiday WHERE Month=" + month + " AND Year=" + year + " ORDER BY Date Asc", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getEkadashi() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Dates of all rows with n_fest=1, across every month and year in the table.
            cursor = db.rawQuery("SELECT n_date,n_month,n_year FROM " + db_table + " WHERE n_fest=1", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getPunam() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Dates of all rows with n_fest=2.
            cursor = db.rawQuery("SELECT n_date,n_month,n_year FROM " + db_table + " WHERE n_fest=2", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getAmas() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Dates of all rows with n_fest=3.
            cursor = db.rawQuery("SELECT n_date,n_month,n_year FROM " + db_table + " WHERE n_fest=3", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }

    public Cursor getFest() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Excludes codes 0, 1, 2, 3, 4 and 6, so rows with n_fest 5, 7 or higher are returned
            // with their n_utsav text.
            cursor = db.rawQuery("SELECT n_date,n_month,n_year,n_utsav FROM " + db_table + " where n_fest Not In (0,1,2,3,4,6)", null);
            if (cursor != null) {
                cursor.moveToFirst();
                db.close();
                return cursor;
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return cursor;
    }
}
