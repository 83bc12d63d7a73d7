/*
 * Receives a broadcast and, when it carries extras, passes it on to Rem_service as a wakeful
 * service start. The incoming intent is redirected to Rem_service and handed to
 * startWakefulService. That call holds a wake lock until the service calls completeWakefulIntent
 * with the same intent. An intent with no extras starts nothing.
 */
package gujarati.calendar.panchang.classes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

public class Reminder_recv extends WakefulBroadcastReceiver {

    String date,title,id;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle!=null) {
            String cls = bundle.getString("class");
            if (cls.equalsIgnoreCase("note")){
                date = bundle.getString("date");
                title = bundle.getString("title");
                id = bundle.getString("n_id");
                Intent service = new Intent(context, Rem_service.class);
                service.putExtra("n_id", id);
                service.putExtra("date", date);
                service.putExtra("title", title);
                service.putExtra("class", "note");

            }else if (cls.equalsIgnoreCase("main")){
                date = bundle.getString("date");
                title = bundle.getString("title");

                Intent service = new Intent(context, Rem_service.class);
                service.putExtra("date", date);
                service.putExtra("title", title);
                service.putExtra("class", "main");
            }

            ComponentName comp = new ComponentName(context.getPackageName(), Rem_service.class.getName());
            // Setting the component keeps the original extras, so the service receives the same
            // extras the broadcast carried.
            startWakefulService(context, (intent.setComponent(comp)));
            // The result code only matters when this receiver gets an ordered broadcast.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
