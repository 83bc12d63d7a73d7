/*
 * Holds a note's title and detail, a start date and an end date, a reminder string, an hour and
 * minute, and a colour int, all as public fields. In each date, the day and month are strings and
 * the year is an int.
 */
package gujarati.calendar.panchang.classes;

public class Note_Firebase_Model {

    public String title,detail,date,month;
    public int year,hour,min,color;
    public String todate, tomonth;
    public int toyear;
    public String reminder;

    public Note_Firebase_Model() {
    }

    public Note_Firebase_Model(String title, String detail, String date, String month, int year, String todate, String tomonth, int toyear, String reminder, int hour, int min, int color) {
        this.title = title;
        this.detail = detail;
        this.date = date;
        this.month = month;
        this.year = year;
        this.todate = todate;
        this.tomonth = tomonth;
        this.toyear = toyear;
        this.reminder = reminder;
        this.hour = hour;
        this.min = min;
        this.color = color;
    }
}
