package com.vallania.sdk.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDatabaseHelperTest {
    @After
    public void reset() {
        // The helper keeps its singleton in a static field, so each test clears it; otherwise a
        // later test would receive an instance built in an earlier one.
        AdDatabaseHelper.instance = null;
    }

    @Test
    public void getInstanceOpensSharedDatabaseWithBothTables() {
        // With no instance yet, a null context gives null rather than creating a helper.
        assertNull(AdDatabaseHelper.getInstance(null));

        Context context = RuntimeEnvironment.getApplication();
        AdDatabaseHelper helper = AdDatabaseHelper.getInstance(context);
        assertSame(helper, AdDatabaseHelper.getInstance(context));
        // Once an instance exists, a later call returns it even when the context is null.
        assertSame(helper, AdDatabaseHelper.getInstance(null));

        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(context.getDatabasePath("vallania_ad.db").getPath(), db.getPath());
        // Lists are compared in order, so this pins the column declaration order as well as the
        // names.
        assertEquals(List.of("campaign_id", "unit_id", "ad_type", "ad_group_id", "bundle", "campaign_status",
                "extend_type", "create_time", "expire", "price", "campaign_data", "is_hb"), columns(db, "zm_campaign"));
        assertEquals(List.of("event_id", "track_event_type", "event_name", "session_id", "event_status",
                "event_priority", "event_storage_time", "event_data", "is_hb"), columns(db, "zm_track"));
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table})) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }
}
