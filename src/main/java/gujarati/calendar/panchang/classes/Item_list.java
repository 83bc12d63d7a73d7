/*
 * Carries one day's tithi, nakshatra, chandra, utsav, date and day as public strings, which the
 * getters read back unchanged.
 */
package gujarati.calendar.panchang.classes;

public class Item_list {

    public String tithi,nakshatr,chandra,utsav,date,day;

    public Item_list() {
    }
    /**
     * The date argument comes before utsav, even though utsav is assigned first. The no-argument
     * constructor leaves every field null.
     */
    public Item_list(String t, String n, String c, String d,String u,String day) {

        this.tithi = t;
        this.nakshatr = n;
        this.chandra = c;
        this.utsav=u;
        this.date = d;
        this.day=day;
    }
    public String getTithi() {
        return tithi;
    }
    public String getNakshatr() {
        return nakshatr;
    }
    public String getChandra() {
        return chandra;
    }

    public String getUtsav() {
        return utsav;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }
}
