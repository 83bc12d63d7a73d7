package gujarati.calendar.panchang.classes;

/**
 * One cell of the month grid. Day and month are given back as two-digit strings ("00" for the
 * blank cells, "05"), because the grid compares them as text.
 */
public class mDetails {

    private int day, fest, month, year;
    private String details, tithi;
    private boolean current, sun;

    public mDetails(int day, String details, String tithi, int fest, boolean current, boolean sun, int month, int year) {
        this.day = day;
        this.details = details;
        this.tithi = tithi;
        this.fest = fest;
        this.current = current;
        this.sun = sun;
        this.month = month;
        this.year = year;
    }

    public String getDay() {
        // Zero-padded to two digits: 5 gives "05", 0 gives "00". Values of 100 or more print in
        // full.
        return String.format("%02d", day);
    }

    public String getMonth() {
        return String.format("%02d", month);
    }

    public String getDetails() {
        return details;
    }

    public String getTithi() {
        return tithi;
    }

    public int getFest() {
        return fest;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isSun() {
        return sun;
    }

    /**
     * Returned as a number, unlike day and month.
     */
    public int getYear() {
        return year;
    }
}
