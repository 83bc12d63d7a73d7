/*
 * Keeps the user's notes in a separate SQLite database named nirnay_note, whose table note stores
 * per row a title, detail, start and end date, hour, minute, reminder value and color, keyed by
 * n_id. createDB copies a prebuilt file from the assets only when checkDB cannot open the existing
 * one. Read methods return cursors moved to their first row. setNote inserts a note unless an
 * identical row exists, and getid finds a saved note's id by matching its fields. editNote and
 * delNote change rows by id. Each method opens its own database handle and closes it before
 * returning.
 */
package gujarati.calendar.panchang.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataHelper extends SQLiteOpenHelper {

    private static int db_version = 1;
    public static String db_name = "nirnay_note";
    private String db_path;
    private static String db_table = "note";
    private final Context con;

    public DataHelper(Context context) {
        super(context, db_name, null, db_version);
        this.con = context;

        // Both branches give the same result: the full path with the database name removed, e.g.
        // ".../databases/nirnay_note" becomes ".../databases/".
        File database = con.getDatabasePath(db_name);
        if (!database.exists()) {

            db_path = con.getDatabasePath(db_name).toString().replace(db_name, "");
        } else {
            db_path = con.getDatabasePath(db_name).toString().replace(db_name, "");

        }

    }

    /**
     * Empty because the table comes from the asset copy made in createDB.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    public void createDB() throws IOException {
        // getReadableDatabase creates an empty file first, which copyDB then overwrites with the
        // asset.
        if (!checkDB()) {
            if (!checkDB()) {
                getReadableDatabase();
                copyDB();

            }
        }
    }

    /**
     * Tests for a usable file by opening it read-write; an SQLiteException, for a missing or
     * unreadable file, yields false.
     */
    private boolean checkDB() {
        SQLiteDatabase cDB = null;
        try {
            cDB = SQLiteDatabase.openDatabase(db_path + db_name, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException ignored) {
        }
        if (cDB != null) {
            cDB.close();
        }
        return cDB != null;
    }

    private void copyDB() throws IOException {
        // The asset file carries the same name as the database.
        InputStream inputFile = con.getAssets().open(db_name);
        String outFileName = db_path + db_name;

        OutputStream outFile = new FileOutputStream(outFileName);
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

    }

    /**
     * All notes, newest first, since n_id rises with each insert.
     */
    public Cursor getNote() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {

            cursor = db.rawQuery("SELECT * FROM " + db_table + " WHERE 1 ORDER BY " + "n_id DESC ", null);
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

    public Cursor getSortedNote() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {

            // The sort key joins year, month and day into "YYYY-MM-DD", e.g. 2019, "03", "05"
            // gives "2019-03-05". The first term is 1 when today's date, as SQLite DATE('NOW') in
            // UTC, is later than the note's date, so today's and future notes come before past
            // ones. Each group is then ordered by date. This only sorts by date when month and day
            // are stored with two digits.
            cursor = db.rawQuery("SELECT * FROM " + db_table + " ORDER BY SUBSTR(DATE('NOW'), 1)>(SUBSTR(n_year||\"-\", 1, 5)  || SUBSTR(n_month||\"-\", 1, 3) || SUBSTR (n_date, 1, 2)), (SUBSTR(n_year||\"-\", 1, 5)  || SUBSTR(n_month||\"-\", 1, 3) || SUBSTR (n_date, 1, 2))", null);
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

    public Cursor getNote(String month, String year) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {

            // Month and year are matched as quoted strings, so they must be in the stored format,
            // e.g. "03" rather than "3". Ordering compares today's "MM-DD" from DATE('NOW') with
            // each note's "MM-DD". With today as "03-10", a note on "03-05" sorts after one on
            // "03-20".
            cursor = db.rawQuery("SELECT * FROM " + db_table + " where " + "n_month=" + "\"" + month + "\"" + " and n_year=" + "\"" + year + "\"" + "ORDER BY SUBSTR(DATE('NOW'), 6)>(SUBSTR(n_month||\"-\", 1, 3) || SUBSTR (n_date, 1, 2)), (SUBSTR(n_month||\"-\", 1, 3) || SUBSTR (n_date, 1, 2))", null);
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

    public void setNote(String date, String month, int year, String todate, String tomonth, int toyear, int hour, int min, String rem, String title, String detail, int selectedTextColor) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] values = {String.valueOf(title), String.valueOf(detail), String.valueOf(date), String.valueOf(month), String.valueOf(year), String.valueOf(todate), String.valueOf(tomonth), String.valueOf(toyear), String.valueOf(hour), String.valueOf(min), String.valueOf(rem), String.valueOf(selectedTextColor)};
        // Each value is bound twice: once for the inserted row, once for the duplicate check.
        Object[] args = new Object[values.length * 2];
        // Indexes 0-11 fill the SELECT placeholders and 12-23 the NOT EXISTS placeholders; both
        // lists follow the same column order as the values array.
        for (int i = 0; i < values.length; i++) {
            args[i] = values[i];
            args[i + values.length] = values[i];
        }
        // The duplicate check and the insert run as one statement, so a note is added only when no
        // row matches all twelve columns, color included.
        db.execSQL("INSERT INTO " + db_table + "(note_title, note_detail," + "n_date, n_month, n_year,to_date,to_month,to_year," + "note_hour, note_min, reminder,color" + ")" + " SELECT ?,?,?,?,?,?,?,?,?,?,?,?" + " WHERE NOT EXISTS (" + "SELECT 1 FROM " + db_table + " WHERE " + "note_title=?" + " AND note_detail=?" + " AND n_date=?" + " AND n_month=?" + " AND n_year=?" + " AND to_date=?" + " AND to_month=?" + " AND to_year=?" + " AND note_hour=?" + " AND note_min=?" + " AND reminder=?" + " AND color=?)", args);
        db.close();
    }

    /**
     * Matches eleven columns, leaving out color, and returns the first matching n_id. With no
     * match, getInt on the empty cursor throws, the catch absorbs it, and 0 is returned.
     */
    public int getid(String date, String month, int year, String todate, String tomonth, int toyear, int hour, int min, String rem, String title, String detail) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        int id = 0;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT n_id FROM " + db_table + " WHERE " + "note_title=? AND note_detail=?" + " AND n_date=?" + " AND n_month=?" + " AND n_year=?" + " AND to_date=?" + " AND to_month=?" + " AND to_year=?" + " AND note_hour=?" + " AND note_min=?" + " AND reminder=?",
                    new String[]{String.valueOf(title), String.valueOf(detail), String.valueOf(date), String.valueOf(month), String.valueOf(year), String.valueOf(todate), String.valueOf(tomonth), String.valueOf(toyear), String.valueOf(hour), String.valueOf(min), String.valueOf(rem)});
            if (cursor != null) {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex("n_id"));
                db.close();
            }

        } catch (Exception ignored) {
            db.close();
        }
        cursor.close();
        db.close();
        return id;
    }

    public Cursor get_note(String date_s, String date_m, String date_y) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            // Date and month are compared as quoted strings, while the year is inserted unquoted
            // and compares as a number.
            cursor = db.rawQuery("SELECT * FROM " + db_table + " where " + "n_date=" + "\"" + date_s + "\"" + "  " + "AND n_month=" + "\"" + date_m + "\"" + "  " + "and n_year=" + date_y, null);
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

    public void delNote(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is concatenated into the statement, so it must be a numeric string.
        db.execSQL("delete from " + db_table + " WHERE " + "n_id=" + id);
        db.close();
    }

    public void delNote() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every note in the table.
        db.execSQL("delete from " + db_table);
        db.close();
    }

    public Cursor getdata_note(String d) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {

            // A single note by id, with the id concatenated as a number.
            cursor = db.rawQuery("SELECT * FROM " + db_table + " where " + "n_id=" + d, null);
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

    public void editNote(int id, String date, String month, int year, int tdate, int tmonth, int tyear, int hour, int min, String rem, String title, String detail, int selectedTextColor) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Overwrites all twelve columns of the row with this id; integer arguments are bound as
        // decimal strings, so tmonth 3 is written as "3" with no zero padding.
        db.execSQL("update " + db_table + " SET " + "note_title=?," + " note_detail=?, " + " n_date=?," + " n_month=?, n_year=?," + " to_date=?, to_month=?, " + "to_year=?, note_hour=?, note_min=?,reminder=?,color=?" + " Where n_id=" + id,
                new Object[]{String.valueOf(title), String.valueOf(detail), String.valueOf(date), String.valueOf(month), String.valueOf(year), String.valueOf(tdate), String.valueOf(tmonth), String.valueOf(tyear), String.valueOf(hour), String.valueOf(min), String.valueOf(rem), String.valueOf(selectedTextColor)});
        db.close();
    }
}
