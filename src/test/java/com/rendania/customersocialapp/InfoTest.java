/*
 * Logs in, opens the info-and-updates screen, and checks the customer-care email, the update notes
 * and an office address that appears once a region is picked.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import com.rendania.customersocialapp.controller.activity.info_updates.InfoUpdatesActivity;
import org.junit.Test;

/** Offices by region, customer care and the latest app update. */
public class InfoTest extends AppTest {

    @Test
    public void infoAndUpdatesShowCustomerCareTheAppUpdateAndARegionsOffice() throws Exception {
        logIn();
        InfoUpdatesActivity info = launch(InfoUpdatesActivity.class);
        // The version text reaching 7.2 shows that the loaded data is on screen; the fields below
        // are read right after.
        waitFor(() -> text(info, R.id.tv_app_version).equals("7.2"));
        assertEquals("care@example.com", text(info, R.id.tv_query_email));
        assertEquals("Faster service booking; reminders for insurance renewal.", text(info, R.id.tv_new));
        Spinner regions = info.findViewById(R.id.office_spinner);
        assertEquals(3, regions.getAdapter().getCount());
        regions.setSelection(2);
        // Lets the spinner's selection callback run before the address is read.
        idle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_office_address).getVisibility());
        assertEquals("MG Road, Bengaluru 560001", text(info, R.id.tv_office_address));
    }
}
