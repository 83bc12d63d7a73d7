/*
 * Represents one entry in a list that mixes month headers with event rows, and isRow tells the two
 * apart. createRow zero-pads the date and month and stores the other values as given. createHeader
 * sets a Gujarati month label only for the twelve months of 2018.
 */
package gujarati.calendar.panchang.classes;

public class ItemObject {

     String header;
     String date;
     String month;
     String year;
     String event;
     String day;
     String comment;

    private boolean isRow;
    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getEvent() {
        return event;
    }

    public String getComment() {
        return comment;
    }

    public String getDay() {
        return day;
    }

    public static ItemObject createRow(String date,  String month,  String year,  String event, String comment, String day) {
        ItemObject ret = new ItemObject();
        // Parsing and then formatting pads to two digits: "5" becomes "05" and "12" stays "12". A
        // non-numeric date throws NumberFormatException. So does a null date, because
        // concatenating it gives the text null.
        ret.date = String.format("%02d",Integer.parseInt(""+date)) ;
        ret.month =String.format("%02d",Integer.parseInt(""+month)) ;
        ret.year = year;
        ret.event = event;
        ret.comment = comment;
        ret.day = day;
        ret.isRow = true;
        return ret;
    }

    public static ItemObject createHeader(int month,int year) {
        ItemObject ret = new ItemObject();


        // A month outside 1 to 12, or any year other than 2018, matches no branch and leaves
        // header null.
        if (month ==1 && year == 2018)
            ret.header ="જાન્યુઆરી-2018";
        else if (month ==2 && year == 2018)
            ret.header ="ફેબ્રુઆરી-2018";
        else if (month ==3 && year == 2018)
            ret.header ="માર્ચ-2018";
        else if (month ==4 && year == 2018)
            ret.header ="એપ્રિલ-2018";
        else if (month ==5 && year == 2018)
            ret.header ="મે-2018";
        else if (month ==6 && year == 2018)
            ret.header ="જૂન-2018";
        else if (month ==7 && year == 2018)
            ret.header ="જુલાઈ-2018";
        else if (month ==8 && year == 2018)
            ret.header ="ઓગસ્ટ-2018";
         else if (month ==9 && year == 2018)
            ret.header ="સપ્ટેમ્બર-2018";
        else if (month ==10 && year == 2018)
            ret.header ="ઓક્ટોબર-2018";
        else if (month ==11 && year == 2018)
            ret.header ="નવેમ્બર-2018";
        else if (month ==12 && year == 2018)
            ret.header ="ડિસેમ્બર-2018";
        ret.isRow = false;
        return ret;
    }

    public String getHeader() {
        return header;
    }

    public boolean isRow() {
        return isRow;
    }
}
