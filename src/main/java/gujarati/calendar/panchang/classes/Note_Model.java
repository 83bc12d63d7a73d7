/*
 * Holds a note's id, title, detail, date, month and year, all as strings, including the year. The
 * constructor takes id first, then title, detail, date, month and year.
 */
package gujarati.calendar.panchang.classes;

public class Note_Model {
    public String id,title,detail,date,month,year;

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Note_Model(String id,String title, String detail, String date, String month, String year) {
        this.id=id;
        this.date = date;
        this.detail = detail;
        this.month = month;
        this.year = year;
        this.title = title;
    }
}
